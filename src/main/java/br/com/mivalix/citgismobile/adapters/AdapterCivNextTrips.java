/*
 * Binds upcoming trips to RecyclerView rows, showing each trip's direction, scheduled time and
 * line. onCreateViewHolder inflates the row layout and the holder caches its three text views,
 * which onBindViewHolder fills from the trip at that position.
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

public class AdapterCivNextTrips extends RecyclerView.Adapter<AdapterCivNextTrips.CivNextTripsViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Kept as passed by the caller; getItemCount reports its size and onBindViewHolder reads it by
     * position.
     */
    private ArrayList<TripRetrofit> nextTripsList;

    public AdapterCivNextTrips (Activity context, ArrayList<TripRetrofit> nextTripsList) {
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nextTripsList = nextTripsList;
    }

    @NonNull
    @Override
    public CivNextTripsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_civ_proximas_viagens_row, parent, false);
        return new CivNextTripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CivNextTripsViewHolder holder, int position) {

        // Each bind sets all three fields, so a recycled row shows nothing left over from its
        // previous trip.
        TripRetrofit tripRetrofit = nextTripsList.get(position);

        holder.tv_sentido_valor.setText(tripRetrofit.getSentido());
        holder.tv_hora_prog_valor.setText(tripRetrofit.getHoraProg());
        holder.tv_linha_valor.setText(tripRetrofit.getLinha());
    }

    @Override
    public int getItemCount() {
        return nextTripsList.size();
    }

    class CivNextTripsViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_sentido_valor, tv_hora_prog_valor, tv_linha_valor;

        /**
         * The three text views are found once per inflated row and reused on every later bind of
         * that holder.
         */
        CivNextTripsViewHolder(View view) {
            super(view);

            tv_sentido_valor = view.findViewById(R.id.tv_sentido_valor);
            tv_hora_prog_valor = view.findViewById(R.id.tv_hora_prog_valor);
            tv_linha_valor = view.findViewById(R.id.tv_linha_valor);
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
    }
}
