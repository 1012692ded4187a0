/*
 * Lists single telemetry trips with vehicle, line, direction, start and end times, top speed,
 * alarm count and score. A trip with an empty start time gets no visible graph icon. For every
 * other trip the icon is a click target tagged with its row. A click opens TelemetriaGraphActivity
 * with the whole trip object as an extra. The trips are copied into the adapter when it is built.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.TelemetriaGraphActivity;
import br.com.mivalix.citgismobile.retrofit.TelemetriaTripRetrofit;

import java.util.ArrayList;

public class AdapterTelemetriaDetails extends RecyclerView.Adapter<AdapterTelemetriaDetails.TelemetriaViewDetailsHolder>
    implements View.OnClickListener{

    private Activity context;
    private ArrayList<TelemetriaTripRetrofit> telemetriaList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public AdapterTelemetriaDetails(Activity context, ArrayList<TelemetriaTripRetrofit> telemetriaList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.telemetriaList.addAll(telemetriaList);
    }

    @NonNull
    @Override
    public TelemetriaViewDetailsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_telemetria_detais_row, parent, false);
        return new TelemetriaViewDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TelemetriaViewDetailsHolder holder, int position) {
        TelemetriaTripRetrofit telemetria = telemetriaList.get(position);

        // INVISIBLE rather than GONE keeps the icon's space in the layout. A holder reused from a
        // row that had a start time keeps its old listener and tag, but an invisible view takes no
        // clicks.
        if(telemetria.getTimeInicio().equals("")) {
            holder.iv_graph.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_graph.setVisibility(View.VISIBLE);
            holder.iv_graph.setOnClickListener(this);
            holder.iv_graph.setTag(position);
        }

        holder.tv_veiculo.setText(telemetria.getVeiculo());
        holder.tv_linha.setText(telemetria.getLinha());
        holder.tv_sentido.setText(telemetria.getSentido());
        holder.tv_data_inicio.setText(telemetria.getTimeInicio());
        holder.tv_data_termino.setText(telemetria.getTimeTermino());
        holder.tv_velocidade.setText(String.valueOf(telemetria.getVelocidadeMax()));
        holder.tv_total_alarmes.setText(String.valueOf(telemetria.getTotalAlarmes()));
        holder.tv_pontuacao.setText(String.valueOf(telemetria.getTotalPontuacao()));
    }

    @Override
    public int getItemCount() {
        return telemetriaList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is set only on graph icons shown for trips with a start time, and only those
        // icons get this listener.
        int position = (int) v.getTag();

        Intent intent = new Intent(context, TelemetriaGraphActivity.class);
        // The whole trip object travels in the extra under the key "telemetriaTrip", so its type
        // must be one that Intent.putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("telemetriaTrip", telemetriaList.get(position));
        context.startActivity(intent);
        // Uses the same slide animations as the group list when it opens the graph.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    class TelemetriaViewDetailsHolder extends RecyclerView.ViewHolder {

        private TextView tv_veiculo,
                        tv_linha,
                        tv_sentido,
                        tv_data_inicio,
                        tv_data_termino,
                        tv_velocidade,
                        tv_total_alarmes,
                        tv_pontuacao;
        /**
         * The graph icon is the only click target in the row.
         */
        private ImageView iv_graph;

        TelemetriaViewDetailsHolder(View itemView) {
            super(itemView);

            iv_graph = itemView.findViewById(R.id.iv_graph);
            tv_veiculo = itemView.findViewById(R.id.tv_veiculo);
            tv_linha = itemView.findViewById(R.id.tv_linha);
            tv_sentido = itemView.findViewById(R.id.tv_sentido);
            tv_data_inicio = itemView.findViewById(R.id.tv_data_inicio);
            tv_data_termino = itemView.findViewById(R.id.tv_data_termino);
            tv_velocidade = itemView.findViewById(R.id.tv_velocidade);
            tv_total_alarmes = itemView.findViewById(R.id.tv_total_alarmes);
            tv_pontuacao = itemView.findViewById(R.id.tv_pontuacao);
        }
    }
}
