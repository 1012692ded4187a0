/*
 * Shows the alarms returned by TempData.getAlarmesCiv() as a list, and opens AlarmesActionActivity
 * for an alarm that is not yet actioned. The list is read once in the constructor.
 * onBindViewHolder fills each row and stores its position as the row's tag. onClick reads that tag
 * back to pick the alarm it passes on. Rows of actioned alarms get no click listener, so only
 * pending alarms lead to the action screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.AlarmesActionActivity;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.AlarmeRetrofit;

import java.util.ArrayList;

public class AdapterCivRecentAlarms extends RecyclerView.Adapter<AdapterCivRecentAlarms.CivRecentAlarmsViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<AlarmeRetrofit> recentAlarmsList;

    public AdapterCivRecentAlarms(Activity activity) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only this reference is kept; the adapter has no method to swap in another list.
        recentAlarmsList = TempData.getAlarmesCiv();
    }

    @NonNull
    @Override
    public CivRecentAlarmsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_civ_alarmes_recentes_row, viewGroup, false);
        return new CivRecentAlarmsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CivRecentAlarmsViewHolder holder, final int position) {
        AlarmeRetrofit alarme = recentAlarmsList.get(position);
        holder.tv_hora_valor.setText(alarme.getDataHora());
        holder.tv_linha_valor.setText(alarme.getLinha());
        // getAlarmeDetails() must be non-null for every alarm, since its result is used directly.
        holder.tv_tipo_alarme_valor.setText(alarme.getAlarmeDetails().getParametro());
        // String.valueOf turns the score into text; an int passed straight to setText would be
        // taken as a string resource id.
        holder.tv_pontuacao_valor.setText(String.valueOf(alarme.getPontuacao()));
        holder.tv_acao_valor.setText(alarme.getAcao());

        // Both branches set the icon and the listener because holders are recycled. Without the
        // null listener, a row reused for an actioned alarm would keep the click listener of an
        // earlier pending alarm.
        if (alarme.isActioned()) {
            holder.iv_acao_alarme.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.iv_acao_alarme.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(this);
        }
        // onClick finds the alarm through this position tag, so it is refreshed on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return recentAlarmsList.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        Intent intent = new Intent(context, AlarmesActionActivity.class);
        // The selected alarm goes to AlarmesActionActivity under the extra key "alarme", which the
        // receiving screen has to read under that same key.
        intent.putExtra("alarme", recentAlarmsList.get(position));
        context.startActivity(intent);
        // Replaces the default transition with the slide animations, and takes effect because it
        // directly follows startActivity.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    class CivRecentAlarmsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_hora_valor, tv_linha_valor, tv_tipo_alarme_valor, tv_pontuacao_valor, tv_acao_valor;
        private ImageView iv_acao_alarme;

        CivRecentAlarmsViewHolder(View itemView) {
            super(itemView);

            tv_hora_valor = itemView.findViewById(R.id.tv_hora_valor);
            tv_linha_valor = itemView.findViewById(R.id.tv_linha_valor);
            tv_tipo_alarme_valor = itemView.findViewById(R.id.tv_tipo_alarme_valor);
            tv_pontuacao_valor = itemView.findViewById(R.id.tv_pontuacao_valor);
            tv_acao_valor = itemView.findViewById(R.id.tv_acao_valor);
            iv_acao_alarme = itemView.findViewById(R.id.iv_acao_alarme);
        }
    }
}
