/*
 * Lists telemetry groups, one row each, filling text fields with the group's trip counts, score
 * and per-alarm totals, and giving each alarm icon a tooltip from string resources. The row and
 * all nine alarm icons share one click listener, the adapter itself. Each of those views carries
 * the row position as its tag, and a click opens TelemetriaDetailsActivity with that position as
 * the only extra. The list is copied into the adapter when it is built, so later changes to the
 * caller's list are not shown.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.app.Service;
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
import br.com.mivalix.citgismobile.activity.TelemetriaDetailsActivity;
import br.com.mivalix.citgismobile.retrofit.TelemetriaGroupRetrofit;

import java.util.ArrayList;

public class AdapterTelemetria extends RecyclerView.Adapter<AdapterTelemetria.TelemetriaViewHolder>
    implements View.OnClickListener{

    private Activity context;
    /**
     * Holds its own copy of the groups; the index sent to the details screen is a position in this
     * list, which matches the caller's list only as it stood when the adapter was built.
     */
    private ArrayList<TelemetriaGroupRetrofit> telemetriaList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * The LayoutInflater comes from the activity's system service and is reused for every row.
     */
    public AdapterTelemetria(Activity context, ArrayList<TelemetriaGroupRetrofit> telemetriaList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.telemetriaList.addAll(telemetriaList);
    }

    @NonNull
    @Override
    public AdapterTelemetria.TelemetriaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.list_telemetria_row, parent, false);
        return new TelemetriaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TelemetriaViewHolder holder, int position) {
        TelemetriaGroupRetrofit telemetria = telemetriaList.get(position);

        holder.tv_identificador.setText(telemetria.getIdentificadorGrupo());
        // String.valueOf turns each count into text, because passing an int straight to setText
        // would select the overload that looks up a string resource id.
        holder.tv_total_viagens_valor.setText(String.valueOf(telemetria.getTotalViagens()));
        holder.tv_viagem_ok.setText(String.valueOf(telemetria.getTotalViagensOk()));
        holder.tv_viagem_regular.setText(String.valueOf(telemetria.getTotalViagensRegular()));
        holder.tv_viagem_ruim.setText(String.valueOf(telemetria.getTotalViagensRuim()));
        holder.tv_total_valor.setText(String.valueOf(telemetria.getTotalAlarmes()));
        holder.tv_pontuacao_valor.setText(String.valueOf(telemetria.getPontuacao()));
        holder.tv_excesso_vel.setText(String.valueOf(telemetria.getTotalAlarmeVelocidade()));
        holder.tv_rpm.setText(String.valueOf(telemetria.getTotalAlarmeRPM()));
        holder.tv_rpm_faixa.setText(String.valueOf(telemetria.getTotalAlarmeRPMFaixa()));
        holder.tv_viagem_ociosa.setText(String.valueOf(telemetria.getTotalAlarmeViagemOciosa()));
        holder.tv_morto_irregular.setText(String.valueOf(telemetria.getTotalAlarmeMorto()));
        holder.tv_frenagem.setText(String.valueOf(telemetria.getTotalAlarmeFrenagem()));
        holder.tv_embreagem.setText(String.valueOf(telemetria.getTotalAlarmeEmbreagem()));
        holder.tv_curva_acentuada.setText(String.valueOf(telemetria.getTotalAlarmeCurva()));
        holder.tv_aceleracao_acentuada.setText(String.valueOf(telemetria.getTotalAlarmeAceleracao()));

        // Tooltips are set on every bind even though the text is the same for all rows, so a
        // recycled holder always carries them.
        TooltipCompat.setTooltipText(holder.iv_excesso_vel, context.getString(R.string.excesso_velocidade));
        TooltipCompat.setTooltipText(holder.iv_rpm, context.getString(R.string.alarme_rpm));
        TooltipCompat.setTooltipText(holder.iv_rpm_faixa, context.getString(R.string.alame_rpm_faixa));
        TooltipCompat.setTooltipText(holder.iv_viagem_ociosa, context.getString(R.string.viagem_ociosa));
        TooltipCompat.setTooltipText(holder.iv_morto_irregular, context.getString(R.string.ponto_motor));
        TooltipCompat.setTooltipText(holder.iv_frenagem, context.getString(R.string.frenagem_brusca));
        TooltipCompat.setTooltipText(holder.iv_embreagem, context.getString(R.string.uso_embreagem));
        TooltipCompat.setTooltipText(holder.iv_curva_acentuada, context.getString(R.string.curva_acentuada));
        TooltipCompat.setTooltipText(holder.iv_aceleracao, context.getString(R.string.aceleracao_brusca));

        // Every clickable view gets the same listener and the current position as its tag, so a
        // tap anywhere on the row or on any icon opens the same details screen. The tag is
        // rewritten on each bind because holders are reused across positions.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        holder.iv_excesso_vel.setOnClickListener(this);
        holder.iv_excesso_vel.setTag(position);
        holder.iv_rpm.setOnClickListener(this);
        holder.iv_rpm.setTag(position);
        holder.iv_rpm_faixa.setOnClickListener(this);
        holder.iv_rpm_faixa.setTag(position);
        holder.iv_viagem_ociosa.setOnClickListener(this);
        holder.iv_viagem_ociosa.setTag(position);
        holder.iv_morto_irregular.setOnClickListener(this);
        holder.iv_morto_irregular.setTag(position);
        holder.iv_frenagem.setOnClickListener(this);
        holder.iv_frenagem.setTag(position);
        holder.iv_embreagem.setOnClickListener(this);
        holder.iv_embreagem.setTag(position);
        holder.iv_curva_acentuada.setOnClickListener(this);
        holder.iv_curva_acentuada.setTag(position);
        holder.iv_aceleracao.setOnClickListener(this);
        holder.iv_aceleracao.setTag(position);
    }

    @Override
    public int getItemCount() {
        return telemetriaList.size();
    }

    @Override
    public void onClick(View v) {

        // The tag is the position from the last bind; it is set on every view this listener is
        // attached to, so the cast to int always finds one.
        int position = (int) v.getTag();

        Intent intent = new Intent(context, TelemetriaDetailsActivity.class);
        // Only the index is sent, under the key "telemetriaGroup", not the group object itself.
        intent.putExtra("telemetriaGroup", position);
        context.startActivity(intent);
        // Called right after startActivity so the new screen slides in with these animations
        // instead of the default transition.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Looks up every text and icon view once, when the holder is created, so binding only has to
     * set values.
     */
    class TelemetriaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each text view shows one getter's value from onBindViewHolder; tv_total_valor shows the
         * alarm total and tv_pontuacao_valor shows the score.
         */
        private TextView tv_identificador,
                tv_total_viagens_valor,
                tv_viagem_ok,
                tv_viagem_regular,
                tv_viagem_ruim,
                tv_total_valor,
                tv_pontuacao_valor,
                tv_excesso_vel,
                tv_rpm,
                tv_rpm_faixa,
                tv_viagem_ociosa,
                tv_morto_irregular,
                tv_frenagem,
                tv_embreagem,
                tv_curva_acentuada,
                tv_aceleracao_acentuada;
        /**
         * The nine icons each carry a tooltip and act as click targets; tv_aceleracao_acentuada
         * pairs with iv_aceleracao even though the names differ.
         */
        private ImageView iv_excesso_vel,
                iv_rpm,
                iv_rpm_faixa,
                iv_viagem_ociosa,
                iv_morto_irregular,
                iv_frenagem,
                iv_embreagem,
                iv_curva_acentuada,
                iv_aceleracao;

        TelemetriaViewHolder(View itemView) {
            super(itemView);
            tv_identificador = itemView.findViewById(R.id.tv_identificador);
            tv_total_viagens_valor = itemView.findViewById(R.id.tv_total_viagens_valor);
            tv_viagem_ok = itemView.findViewById(R.id.tv_viagem_ok);
            tv_viagem_regular = itemView.findViewById(R.id.tv_viagem_regular);
            tv_viagem_ruim = itemView.findViewById(R.id.tv_viagem_ruim);
            tv_total_valor = itemView.findViewById(R.id.tv_total_valor);
            tv_pontuacao_valor= itemView.findViewById(R.id.tv_pontuacao_valor);
            tv_excesso_vel = itemView.findViewById(R.id.tv_excesso_vel);
            tv_rpm = itemView.findViewById(R.id.tv_rpm);
            tv_rpm_faixa = itemView.findViewById(R.id.tv_rpm_faixa);
            tv_viagem_ociosa = itemView.findViewById(R.id.tv_viagem_ociosa);
            tv_morto_irregular = itemView.findViewById(R.id.tv_morto_irregular);
            tv_frenagem = itemView.findViewById(R.id.tv_frenagem);
            tv_embreagem = itemView.findViewById(R.id.tv_embreagem);
            tv_curva_acentuada = itemView.findViewById(R.id.tv_curva_acentuada);
            tv_aceleracao_acentuada = itemView.findViewById(R.id.tv_aceleracao_acentuada);

            iv_excesso_vel = itemView.findViewById(R.id.iv_excesso_vel);
            iv_rpm = itemView.findViewById(R.id.iv_rpm);
            iv_rpm_faixa = itemView.findViewById(R.id.iv_rpm_faixa);
            iv_viagem_ociosa = itemView.findViewById(R.id.iv_viagem_ociosa);
            iv_morto_irregular = itemView.findViewById(R.id.iv_morto_irregular);
            iv_frenagem = itemView.findViewById(R.id.iv_frenagem);
            iv_embreagem = itemView.findViewById(R.id.iv_embreagem);
            iv_curva_acentuada = itemView.findViewById(R.id.iv_curva_acentuada);
            iv_aceleracao = itemView.findViewById(R.id.iv_aceleracao);
        }
    }
}
