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

/**
 * Read-only rows of fleet performance figures, one per identifier. There is no click handling.
 */
public class AdapterDesempenhoFrota extends RecyclerView.Adapter<AdapterDesempenhoFrota.AlarmeViewHolder> {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<PerformancePanelRetrofit> performanceList;

    public AdapterDesempenhoFrota(Activity activity, ArrayList<PerformancePanelRetrofit> list) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        performanceList = list;
    }

    @NonNull
    @Override
    public AlarmeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView = layoutInflater.inflate(R.layout.list_desempenho_frota_row, viewGroup, false);
        return new AlarmeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final AlarmeViewHolder view, final int position) {
        final PerformancePanelRetrofit obj = performanceList.get(position);
        view.tv_identificador.setText(obj.getIdentificador());
        // The value is printed in its own string form with "%" appended. No rounding or scaling
        // happens here.
        view.tv_viagens_real_valor.setText(obj.getViagensReal() + "%");
        // The counts go through String.valueOf so setText does not take the resource-id overload.
        view.tv_programadas_momento_valor.setText(String.valueOf(obj.getViagensProgMomento()));
        view.tv_realizadas_momento_valor.setText(String.valueOf(obj.getViagensRealMomento()));
        view.tv_programadas_dia_valor.setText(String.valueOf(obj.getViagensProgDia()));
        view.tv_realizadas_dia_valor.setText(String.valueOf(obj.getViagensRealDia()));
        view.tv_viagens_andamento_valor.setText(String.valueOf(obj.getViagensAndamento()));
        view.tv_ok_valor.setText(String.valueOf(obj.getViagensOk()));
        view.tv_atrasadas_valor.setText(String.valueOf(obj.getViagensAtrasadas()));
        view.tv_nao_real_valor.setText(String.valueOf(obj.getViagensNaoReal()));
        view.tv_reforco_valor.setText(String.valueOf(obj.getViagensReforco()));
    }

    /**
     * Swaps the reference and redraws every row. There is no item diff, so no change animations
     * run.
     */
    public void changeDataSet(ArrayList<PerformancePanelRetrofit> list) {
        performanceList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return performanceList.size();
    }

    class AlarmeViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_identificador, tv_viagens_real_valor, tv_programadas_momento_valor,
                tv_realizadas_momento_valor, tv_programadas_dia_valor, tv_realizadas_dia_valor,
                tv_viagens_andamento_valor, tv_ok_valor, tv_atrasadas_valor, tv_nao_real_valor,
                tv_reforco_valor;

        AlarmeViewHolder(View itemView) {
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
