/*
 * Displays one row per PerformancePanelRetrofit entry: its identifier, one percentage and nine
 * trip counts. The data comes from the constructor and can later be replaced as a whole through
 * changeDataSet, which redraws every row. Rows are display only and get no click handling.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.PerformancePanelRetrofit;

import java.util.ArrayList;

public class AdapterDesempenhoFrota extends RecyclerView.Adapter<AdapterDesempenhoFrota.DesempenhoViewHolder> {

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Replaced as a whole by changeDataSet; the adapter never edits the items themselves.
     */
    private ArrayList<PerformancePanelRetrofit> performanceList;

    public AdapterDesempenhoFrota(Activity activity, ArrayList<PerformancePanelRetrofit> list) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        performanceList = list;
    }

    @NonNull
    @Override
    public DesempenhoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_desempenho_frota_row, viewGroup, false);
        return new DesempenhoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DesempenhoViewHolder holder, final int position) {
        final PerformancePanelRetrofit performance = performanceList.get(position);
        holder.tv_identificador.setText(performance.getIdentificador());
        // The percentage is built by string concatenation, so a value of 85 shows as "85%".
        holder.tv_viagens_real_valor.setText(performance.getViagensReal() + "%");
        // Every count passes through String.valueOf. An int handed straight to setText would be
        // looked up as a string resource id and fail at run time.
        holder.tv_programadas_momento_valor.setText(String.valueOf(performance.getViagensProgMomento()));
        holder.tv_realizadas_momento_valor.setText(String.valueOf(performance.getViagensRealMomento()));
        holder.tv_programadas_dia_valor.setText(String.valueOf(performance.getViagensProgDia()));
        holder.tv_realizadas_dia_valor.setText(String.valueOf(performance.getViagensRealDia()));
        holder.tv_viagens_andamento_valor.setText(String.valueOf(performance.getViagensAndamento()));
        holder.tv_ok_valor.setText(String.valueOf(performance.getViagensOk()));
        holder.tv_atrasadas_valor.setText(String.valueOf(performance.getViagensAtrasadas()));
        holder.tv_nao_real_valor.setText(String.valueOf(performance.getViagensNaoReal()));
        holder.tv_reforco_valor.setText(String.valueOf(performance.getViagensReforco()));
    }

    /**
     * Swaps in a new list and redraws every row. A full notify fits here because the new list may
     * differ from the old one in size and order.
     */
    public void changeDataSet(ArrayList<PerformancePanelRetrofit> list) {
        performanceList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list gives an empty display.
        return performanceList.size();
    }

    class DesempenhoViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_identificador, tv_viagens_real_valor, tv_programadas_momento_valor,
                tv_realizadas_momento_valor, tv_programadas_dia_valor, tv_realizadas_dia_valor,
                tv_viagens_andamento_valor, tv_ok_valor, tv_atrasadas_valor, tv_nao_real_valor,
                tv_reforco_valor;

        /**
         * Looks up each of the eleven text views once per inflated row, so binding only has to set
         * text.
         */
        DesempenhoViewHolder(View itemView) {
            super(itemView);

            tv_identificador = itemView.findViewById(R.id.tv_identificador);
            tv_viagens_real_valor = itemView.findViewById(R.id.tv_viagens_real_valor);
            tv_programadas_momento_valor = itemView.findViewById(R.id.tv_programadas_momento_valor);
            tv_realizadas_momento_valor = itemView.findViewById(R.id.tv_realizadas_momento_valor);
            tv_programadas_dia_valor = itemView.findViewById(R.id.tv_programadas_dia_valor);
            tv_realizadas_dia_valor = itemView.findViewById(R.id.tv_realizadas_dia_valor);
            tv_viagens_andamento_valor = itemView.findViewById(R.id.tv_viagens_andamento_valor);
            tv_ok_valor = itemView.findViewById(R.id.tv_ok_valor);
            tv_atrasadas_valor = itemView.findViewById(R.id.tv_atrasadas_valor);
            tv_nao_real_valor = itemView.findViewById(R.id.tv_nao_real_valor);
            tv_reforco_valor = itemView.findViewById(R.id.tv_reforco_valor);
        }
    }
}
