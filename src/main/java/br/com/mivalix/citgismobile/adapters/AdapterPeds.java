/*
 * Lists PED records with stop code, upex name and version, operational file version date and last
 * communication time, plus two status icons. The constructor receives no Context, so the inflater
 * is created on the first onCreateViewHolder from the parent's context and reused afterwards.
 * changeDataSet swaps in a new list reference and redraws every row; the adapter never copies the
 * list.
 */
package br.com.mivalix.citgismobile.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.PedRetrofit;

import java.util.ArrayList;

public class AdapterPeds extends RecyclerView.Adapter<AdapterPeds.PedViewHolder> implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private ArrayList<PedRetrofit> pedList;

    class PedViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cod_parada, tv_upex, tv_versao_upex, tv_versao_arq_ope, tv_ultima_comunicacao;
        private ImageView iv_gprs, iv_arq_ope;

        PedViewHolder(View itemView) {
            super(itemView);
            tv_cod_parada =  itemView.findViewById(R.id.tv_cod_parada);
            tv_upex =  itemView.findViewById(R.id.tv_upex);
            tv_versao_upex =  itemView.findViewById(R.id.tv_versao_upex);
            tv_versao_arq_ope =  itemView.findViewById(R.id.tv_versao_arq_ope);
            tv_ultima_comunicacao =  itemView.findViewById(R.id.tv_ultima_comunicacao);
            iv_gprs =  itemView.findViewById(R.id.iv_gprs);
            iv_arq_ope =  itemView.findViewById(R.id.iv_arq_ope);
        }
    }


    public AdapterPeds(ArrayList<PedRetrofit> pedList) {
        this.pedList = pedList;
    }

    @NonNull
    @Override
    public PedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Created once and cached; later calls reuse the first parent's context.
        if (layoutInflater == null ) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        PedViewHolder pedViewHolder =  new AdapterPeds.PedViewHolder(layoutInflater.inflate(R.layout.list_ped_row, parent, false));

        return pedViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PedViewHolder holder, int position) {

        PedRetrofit ped = pedList.get(position);

        // GPRS status 1 shows sinal_vd and 2 shows sinal_vm. Any other value, such as 0 or 3,
        // shows sinal_cz, so unknown codes never leave an old icon on a recycled row.
        switch (ped.getStatusGprs()) {

            case 1 : {
                holder.iv_gprs.setImageResource(R.drawable.sinal_vd);
                break;
            }
            case 2 : {
                holder.iv_gprs.setImageResource(R.drawable.sinal_vm);
                break;
            }
            default : {
                holder.iv_gprs.setImageResource(R.drawable.sinal_cz);
                break;
            }
        }

        // The operational file status uses the same mapping: 1 gives sinal_vd, 2 gives sinal_vm
        // and anything else gives sinal_cz.
        switch (ped.getStatusArqOpe()) {

            case 1 : {
                holder.iv_arq_ope.setImageResource(R.drawable.sinal_vd);
                break;
            }
            case 2 : {
                holder.iv_arq_ope.setImageResource(R.drawable.sinal_vm);
                break;
            }
            default : {
                holder.iv_arq_ope.setImageResource(R.drawable.sinal_cz);
                break;
            }
        }

        // The stop code is converted to text first; passing an int directly to setText would be
        // read as a string resource id.
        holder.tv_cod_parada.setText(String.valueOf(ped.getCodParada()));
        holder.tv_upex.setText(ped.getUpex());
        holder.tv_versao_upex.setText(ped.getVersaoUpex());
        holder.tv_versao_arq_ope.setText(ped.getVersaoArqOpeDate());
        holder.tv_ultima_comunicacao.setText(ped.getUltimaComunicacao());
    }

    @Override
    public int getItemCount() {
        return pedList.size();
    }

    @Override
    public void onClick(View v) {

    }

    public void changeDataSet(ArrayList<PedRetrofit> newList) {
        // Replaces the reference rather than the contents, so the caller's new list becomes the
        // adapter's backing list.
        pedList = newList;
        notifyDataSetChanged();
    }
}
