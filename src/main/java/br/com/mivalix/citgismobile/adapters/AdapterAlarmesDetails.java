/*
 * Binds individual alarm records to RecyclerView rows showing the alarm, line, direction, vehicle,
 * time, driver and note. The adapter is its own click listener: each row stores its position as a
 * tag, and a click looks up that alarm in the list and passes the whole object to
 * AlarmesActionActivity under the "alarme" extra.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.AlarmesActionActivity;
import br.com.mivalix.citgismobile.retrofit.AlarmeRetrofit;

import java.util.ArrayList;

public class AdapterAlarmesDetails extends RecyclerView.Adapter<AdapterAlarmesDetails.AlarmeDetailsViewHolder> implements View.OnClickListener {
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference from the constructor; onClick indexes into it with the tag, so it must
     * still hold the bound items when a row is clicked.
     */
    private ArrayList<AlarmeRetrofit> alarmesList;

    public AdapterAlarmesDetails(Activity context, ArrayList<AlarmeRetrofit> alarmesList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alarmesList = alarmesList;
    }

    @NonNull
    @Override
    public AlarmeDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_alarmes_details_row, parent, false);
        return new AlarmeDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmeDetailsViewHolder holder, int position) {

        AlarmeRetrofit alarmeRetrofit = alarmesList.get(position);

        // Set on every bind because recycled rows move to new positions; the tag is what onClick
        // uses to find the alarm.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);

        holder.tv_alarme.setText(alarmeRetrofit.getAlarme());
        holder.tv_linha.setText(alarmeRetrofit.getLinha());
        holder.tv_sentido.setText(alarmeRetrofit.getSentido());
        holder.tv_veiculo.setText(alarmeRetrofit.getVeiculo());
        holder.tv_hora.setText(alarmeRetrofit.getTimeHora());
        // The driver/conductor field shows only getMotorista().
        holder.tv_motorista_cobrador.setText(alarmeRetrofit.getMotorista());
        holder.tv_observacao.setText(alarmeRetrofit.getObservacao());
    }

    @Override
    public int getItemCount() {
        return alarmesList.size();
    }

    class AlarmeDetailsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_alarme, tv_linha, tv_sentido, tv_veiculo, tv_hora, tv_motorista_cobrador, tv_observacao;

        AlarmeDetailsViewHolder(View view) {
            super(view);

            tv_alarme = view.findViewById(R.id.tv_alarme);
            tv_linha = view.findViewById(R.id.tv_linha);
            tv_sentido = view.findViewById(R.id.tv_sentido);
            tv_veiculo = view.findViewById(R.id.tv_veiculo);
            tv_hora = view.findViewById(R.id.tv_hora);
            tv_motorista_cobrador = view.findViewById(R.id.tv_motorista_cobrador);
            tv_observacao = view.findViewById(R.id.tv_observacao);
        }
    }

    /**
     * Clique na viewHolder propriamente dita com qualquer tipo de alarme
     */

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();

        Intent intent = new Intent(context, AlarmesActionActivity.class);
        // The whole alarm object goes into the intent, so AlarmeRetrofit must be Parcelable or
        // Serializable for this putExtra call to compile.
        intent.putExtra("alarme", alarmesList.get(tag));
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
