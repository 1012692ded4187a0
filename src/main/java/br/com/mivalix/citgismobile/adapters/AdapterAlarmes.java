/*
 * Binds grouped alarm totals to RecyclerView rows: each row shows a group identifier, overall
 * counts and per-type alarm counts, with a tooltip on each alarm type icon. The adapter is its own
 * click listener; the row and its six icons all carry the row position as a tag, and any of these
 * clicks opens AlarmesDetailActivity. The detail screen receives only that position under the
 * "alarmesGroup" extra, so it has to resolve the index against the same group data.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TooltipCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.AlarmesDetailActivity;
import br.com.mivalix.citgismobile.retrofit.AlarmesGroupRetrofit;

import java.util.ArrayList;

public class AdapterAlarmes extends RecyclerView.Adapter<AdapterAlarmes.AlarmeViewHolder> implements View.OnClickListener {
    /**
     * Kept as an Activity rather than a plain Context because onClick needs
     * overridePendingTransition.
     */
    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * The list passed to the constructor is kept as is; getItemCount and onBindViewHolder read it
     * directly.
     */
    private ArrayList<AlarmesGroupRetrofit> alarmesList;

    public AdapterAlarmes(Activity context, ArrayList<AlarmesGroupRetrofit> alarmesList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.alarmesList = alarmesList;
    }

    @NonNull
    @Override
    public AlarmeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_alarmes_row, parent, false);
        return new AlarmeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmeViewHolder holder, int position) {

        AlarmesGroupRetrofit alarmesGroupRetrofit = alarmesList.get(position);

        holder.tv_identificador.setText(alarmesGroupRetrofit.getIdentificadorGrupo());
        // The numeric totals go through String.valueOf because TextView.setText(int) would treat
        // the number as a string resource id.
        holder.tv_total_alarmes_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmes()));
        holder.tv_total_veiculos_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalVeiculos()));
        holder.tv_total_pontuacao_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalPontuacao()));
        holder.tv_acidente_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmeAcidente()));
        holder.tv_panico_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmePanico()));
        holder.tv_viagem_pc_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmeForaPC()));
        holder.tv_excesso_vel_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmeVelocidade()));
        holder.tv_desvio_rota_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmeDesvioRota()));
        holder.tv_outros_valor.setText(String.valueOf(alarmesGroupRetrofit.getTotalAlarmeOutros()));

        // Tooltips come from string resources, so they follow the device language; TooltipCompat
        // also handles platform versions without native tooltips.
        TooltipCompat.setTooltipText(holder.iv_acidente, context.getString(R.string.acidente));
        TooltipCompat.setTooltipText(holder.iv_panico, context.getString(R.string.panico));
        TooltipCompat.setTooltipText(holder.iv_viagem_pc, context.getString(R.string.viagem_fora_pc));
        TooltipCompat.setTooltipText(holder.iv_excesso_vel, context.getString(R.string.excesso_velocidade));
        TooltipCompat.setTooltipText(holder.iv_desvio_rota, context.getString(R.string.desvio_rota));
        TooltipCompat.setTooltipText(holder.iv_outros, context.getString(R.string.outros));

        // Rows are recycled, so the listener and position tag are set again on every bind to keep
        // the tag in step with the row's current position.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);

        // Each icon carries the same tag and listener as the row, so tapping an icon opens the
        // same detail screen as tapping the row, with no icon-specific filter.
        holder.iv_acidente.setOnClickListener(this);
        holder.iv_acidente.setTag(position);

        holder.iv_panico.setOnClickListener(this);
        holder.iv_panico.setTag(position);

        holder.iv_viagem_pc.setOnClickListener(this);
        holder.iv_viagem_pc.setTag(position);

        holder.iv_excesso_vel.setOnClickListener(this);
        holder.iv_excesso_vel.setTag(position);

        holder.iv_desvio_rota.setOnClickListener(this);
        holder.iv_desvio_rota.setTag(position);

        holder.iv_outros.setOnClickListener(this);
        holder.iv_outros.setTag(position);
    }

    @Override
    public int getItemCount() {
        return alarmesList.size();
    }

    /**
     * Looks up all row views once per inflated layout so onBindViewHolder can set them without
     * repeated findViewById calls.
     */
    class AlarmeViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_identificador, tv_total_alarmes_valor, tv_total_veiculos_valor, tv_total_pontuacao_valor, tv_acidente_valor,
                         tv_panico_valor, tv_viagem_pc_valor, tv_excesso_vel_valor, tv_desvio_rota_valor, tv_outros_valor;
        private ImageView iv_acidente, iv_panico, iv_viagem_pc, iv_excesso_vel, iv_desvio_rota, iv_outros;

        AlarmeViewHolder(View view) {
            super(view);

            tv_identificador       = view.findViewById(R.id.tv_identificador);
            tv_total_alarmes_valor = view.findViewById(R.id.tv_total_alarmes_valor);
            tv_total_veiculos_valor= view.findViewById(R.id.tv_total_veiculos_valor);
            tv_total_pontuacao_valor= view.findViewById(R.id.tv_total_pontuacao_valor);
            tv_acidente_valor      = view.findViewById(R.id.tv_acidente_valor);
            tv_panico_valor        = view.findViewById(R.id.tv_panico_valor);
            tv_viagem_pc_valor     = view.findViewById(R.id.tv_viagem_pc_valor);
            tv_excesso_vel_valor   = view.findViewById(R.id.tv_excesso_vel_valor);
            tv_desvio_rota_valor   = view.findViewById(R.id.tv_desvio_rota_valor);
            tv_outros_valor        = view.findViewById(R.id.tv_outros_valor);

            iv_acidente            =  view.findViewById(R.id.iv_acidente);
            iv_panico              =  view.findViewById(R.id.iv_panico);
            iv_viagem_pc           =  view.findViewById(R.id.iv_viagem_pc);
            iv_excesso_vel         =  view.findViewById(R.id.iv_excesso_vel);
            iv_desvio_rota         =  view.findViewById(R.id.iv_desvio_rota);
            iv_outros              =  view.findViewById(R.id.iv_outros);
        }
    }

    /**
     * Clique na viewHolder propriamente dita com qualquer tipo de alarme
     */

    @Override
    public void onClick(View v) {
        // Every view given this listener has an Integer position tag set in onBindViewHolder,
        // which this cast unboxes.
        int tag = (int) v.getTag();

        Intent intent = new Intent(context, AlarmesDetailActivity.class);
        // Passes the group's list position, not the group object.
        intent.putExtra("alarmesGroup", tag);
        context.startActivity(intent);
        // Called right after startActivity so the slide-in-from-right animation applies to this
        // transition.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
