/*
 * Lists recent trips from a list handed in by the caller, filling each row with four trip values:
 * code, start, end and direction text. Each bound row stores its position as a tag and gets this
 * adapter as its click listener, and onClick reads that tag back.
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
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

import java.util.ArrayList;

public class AdapterCivRecentTrips extends RecyclerView.Adapter<AdapterCivRecentTrips.CivRecentTripsViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<TripRetrofit> recentTripsList;

    public AdapterCivRecentTrips(Activity activity, ArrayList<TripRetrofit> list) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference, so later changes by the caller show only after
        // the adapter is notified.
        recentTripsList = list;
    }

    @NonNull
    @Override
    public CivRecentTripsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_civ_viagens_recentes_row, viewGroup, false);
        return new CivRecentTripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CivRecentTripsViewHolder holder, final int position) {
        TripRetrofit viagem = recentTripsList.get(position);
        // The trip code goes through String.valueOf so that a numeric code is shown as its digits
        // instead of being passed to setText as a resource id.
        holder.tv_cod_viagem_valor.setText(String.valueOf(viagem.getCodViagem()));
        holder.tv_inicio_viagem_valor.setText(viagem.getInicioViagem());
        holder.tv_termino_viagem_valor.setText(viagem.getTerminoViagem());
        holder.tv_tipo_viagem_valor.setText(viagem.getSentido());

        // The listener and tag are set on every bind, so a recycled row always reports the
        // position of the trip it now shows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return recentTripsList.size();
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position stored at bind time, so it matches the list only until that
        // list changes.
        int position = (int) view.getTag();
    }

    class CivRecentTripsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cod_viagem_valor, tv_inicio_viagem_valor, tv_termino_viagem_valor, tv_tipo_viagem_valor;

        CivRecentTripsViewHolder(View itemView) {
            super(itemView);

            tv_cod_viagem_valor = itemView.findViewById(R.id.tv_cod_viagem_valor);
            tv_inicio_viagem_valor = itemView.findViewById(R.id.tv_inicio_viagem_valor);
            tv_termino_viagem_valor = itemView.findViewById(R.id.tv_termino_viagem_valor);
            tv_tipo_viagem_valor = itemView.findViewById(R.id.tv_tipo_viagem_valor);
        }
    }
}
