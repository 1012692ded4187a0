/*
 * Binds message records to RecyclerView rows with time, text and status, plus icons for where each
 * message came from and went to. The origin and destination codes pick between two drawables, and
 * each icon gets a tooltip supplied by the message itself. The rows have no click handling.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TooltipCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.MessageRetrofit;

import java.util.ArrayList;

public class AdapterCivMessages extends RecyclerView.Adapter<AdapterCivMessages.CivMessagesViewHolder>  {

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is read directly by getItemCount and onBindViewHolder.
     */
    private ArrayList<MessageRetrofit> messagesList;

    public AdapterCivMessages(Activity context, ArrayList<MessageRetrofit> messagesList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messagesList = messagesList;
    }

    @NonNull
    @Override
    public CivMessagesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_civ_mensagens_row, parent, false);
        return new CivMessagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CivMessagesViewHolder holder, int position) {

        MessageRetrofit messageRetrofit = messagesList.get(position);

        holder.tv_hora_valor.setText(messageRetrofit.getTimeData());
        holder.tv_mensagem_valor.setText(messageRetrofit.getMensagem());
        holder.tv_situacao_valor.setText(messageRetrofit.getSituacao());

        // Code 3 selects the ic_cco icon and every other code selects ic_mot; for origin 3 and
        // destination 1 the row shows ic_cco then ic_mot.
        int drawableId = (messageRetrofit.getOrigem() == 3) ? R.drawable.ic_cco : R.drawable.ic_mot;
        holder.iv_origem_valor.setImageDrawable(ActivityCompat.getDrawable(context, drawableId));

        // drawableId is reused for the destination icon with the same rule as the origin.
        drawableId = (messageRetrofit.getDestino() == 3) ? R.drawable.ic_cco : R.drawable.ic_mot;
        holder.iv_destino_valor.setImageDrawable(ActivityCompat.getDrawable(context, drawableId));

        // Tooltip text comes from the message rather than from resources, so it describes that
        // message's endpoints.
        TooltipCompat.setTooltipText(holder.iv_origem_valor, messageRetrofit.getTooltipOrigem());
        TooltipCompat.setTooltipText(holder.iv_destino_valor, messageRetrofit.getTooltipDestino());
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    class CivMessagesViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_hora_valor, tv_mensagem_valor, tv_situacao_valor;
        private ImageView iv_origem_valor, iv_destino_valor;

        CivMessagesViewHolder(View view) {
            super(view);

            tv_hora_valor          = view.findViewById(R.id.tv_hora_valor);
            iv_origem_valor        = view.findViewById(R.id.iv_origem_valor);
            iv_destino_valor       = view.findViewById(R.id.iv_destino_valor);
            tv_mensagem_valor      = view.findViewById(R.id.tv_mensagem_valor);
            tv_situacao_valor      = view.findViewById(R.id.tv_situacao_valor);
        }
    }
}
