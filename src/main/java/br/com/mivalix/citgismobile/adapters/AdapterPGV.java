/*
 * Shows the day's trips in the PGV list, colouring each row by status, direction and whether the
 * scheduled and actual vehicles match. The user can narrow the list by line and by critical
 * status. The constructor copies the trips into allTrips and visibleTrips, finds the first trip
 * scheduled after now for initial scrolling, and builds the sorted set of lines. When there is
 * more than one line, it hands that set and this adapter to AdapterTabLines in the rc_tablinhas
 * bar. Every filter change rebuilds visibleTrips from allTrips by line in filterByLine, then keeps
 * only status 5 in filterByCriticality when showOnlyCriticals is on. Tapping a row opens
 * TripInfoActivity for that trip.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.PgvActivity;
import br.com.mivalix.citgismobile.activity.TripInfoActivity;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class AdapterPGV extends RecyclerView.Adapter<AdapterPGV.PGVViewHolder> implements View.OnClickListener {


    private PgvActivity pgvActivity;
    private LayoutInflater layoutInflater;
    private ArrayList<TripRetrofit> visibleTrips = new ArrayList<>(); // viagens a serem apresentadas no PGV
    private ArrayList<TripRetrofit> allTrips = new ArrayList<>(); // todas as viagens do dia
    /**
     * Persists across data refreshes, so changeData reapplies the critical filter without the
     * activity asking again.
     */
    private boolean showOnlyCriticals; // sera true se mostrar somente as criticas deve estar true
    private int scrollPosition = -1; // guarda a posicao do recycler para centra-lo na proxima viagem (-1: nenhuma)
    private ArrayList<String> lines = new ArrayList<>(); // guarda a lista de linhas encontrada no json
    /**
     * Set by add/removeLineFromFilter so that filterByLine reapplies the critical filter after a
     * line change; reset once that has happened.
     */
    private boolean linesChanged = false; // flag para saber se foi incluida ou excluida alguma linha do PGV
    /**
     * Starts with every line, so every trip is visible until the user toggles a line off.
     */
    private ArrayList<String> visibleLines = new ArrayList<>(); // guarda as linhas visiveis no PGV


    public AdapterPGV(PgvActivity pgvActivity, ArrayList <TripRetrofit> trips) {
        this.pgvActivity = pgvActivity;
        this.layoutInflater = (LayoutInflater) pgvActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        visibleTrips.addAll(trips);
        allTrips.addAll(trips);

        RecyclerView rvTabLine = pgvActivity.findViewById(R.id.rc_tablinhas);
        // Now is formatted to HH:mm:ss and parsed back, so it lands on the same base date as the
        // parsed trip times. before() then compares only the time of day: at 14:05:00, a trip at
        // "14:10:00" counts as later.
        Date timeNow = new Date();
        DateFormat dfs = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String timeNowDateFormated = dfs.format(timeNow);
        try {
            timeNow = dfs.parse(timeNowDateFormated);
        } catch (ParseException e) {
            // não faz nada
        }
        for (int i = 0; i < trips.size(); i++) {
            TripRetrofit trip = trips.get(i);
            String tripTime = trip.getHoraProg();
            Date dateTrip;
            try {
                // A trip time that cannot be parsed becomes timeNow, so before() is false and that
                // trip is never chosen as the scroll target.
                dateTrip = dfs.parse(tripTime);
            } catch (ParseException e) {
                dateTrip = timeNow;
            }
            // Records the index of the first trip scheduled after now. -1 means no trip has been
            // found yet.
            if (timeNow.before(dateTrip) && scrollPosition==-1) {
                // This is the first index in list order whose time is later than now. It matches
                // the next trip only when the list is ordered by time; if no such trip exists, the
                // value stays -1.
                scrollPosition = i;
            }
            lines.add(trip.getLinha());
        }
        // se existir mais de uma linha acrescenta a tablina
        HashSet<String> hsTabLine = new HashSet<>(lines);
        lines.clear();
        lines.addAll(hsTabLine);
        Collections.sort(lines);
        visibleLines.addAll(lines);
        // With zero or one distinct line there is nothing to filter, so no tab adapter is
        // installed and the visibility of rc_tablinhas is not changed here.
        if (hsTabLine.size()>1) {
            LinearLayoutManager llm = new LinearLayoutManager(pgvActivity);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvTabLine.setLayoutManager(llm);
            AdapterTabLines adapterTabLines = new AdapterTabLines(pgvActivity, lines, this);
            rvTabLine.setAdapter(adapterTabLines);
            rvTabLine.setVisibility(View.VISIBLE);
        }
    }

    class PGVViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_back_iv_status;
        private ImageView iv_status;
        private TextView tv_linha, tv_sentido;
        private ImageView iv_andamento;
        private TextView tv_hr_prog, tv_hr_real, tv_npassageiros;
        private TextView tv_veiculo_prog, tv_veiculo_real;
        private LinearLayout ll_back_pgv;

        PGVViewHolder(View itemView) {
            super(itemView);

            ll_back_iv_status =  itemView.findViewById(R.id.ll_back_iv_status);
            iv_status = itemView.findViewById(R.id.iv_status);
            tv_linha = itemView.findViewById(R.id.tv_linha);
            tv_sentido = itemView.findViewById(R.id.tv_sentido);
            iv_andamento = itemView.findViewById(R.id.iv_andamento);
            tv_hr_prog = itemView.findViewById(R.id.tv_hr_prog);
            tv_hr_real = itemView.findViewById(R.id.tv_hr_real);
            tv_npassageiros = itemView.findViewById(R.id.tv_npassageiros);
            tv_veiculo_prog =  itemView.findViewById(R.id.tv_veiculo_prog);
            tv_veiculo_real =  itemView.findViewById(R.id.tv_veiculo_real);
            ll_back_pgv = itemView.findViewById(R.id.ll_back_pgv);
        }
    }

    @NonNull
    @Override
    public PGVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_pgv_row, parent, false);
        return new PGVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PGVViewHolder viewHolder, int position) {
        TripRetrofit tr = visibleTrips.get(position);
        // The position is stored as the view tag because the single shared onClick needs it to
        // find which trip was tapped.
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(position);
        apresentaViagem(pgvActivity,tr, viewHolder.ll_back_iv_status, viewHolder.iv_status, viewHolder.tv_linha,
                viewHolder.tv_sentido, viewHolder.iv_andamento, viewHolder.tv_hr_prog, viewHolder.tv_hr_real,
                viewHolder.tv_npassageiros, viewHolder.tv_veiculo_prog, viewHolder.tv_veiculo_real, viewHolder.ll_back_pgv);
    }

    /**
     * Static, so it needs only an activity for resources plus the views to fill, and does not
     * depend on adapter state.
     */
    public static void apresentaViagem(Activity activity, TripRetrofit tr, LinearLayout ll_back_iv_status, ImageView iv_status, TextView tv_linha,
                                  TextView tv_sentido, ImageView iv_andamento, TextView tv_hr_prog, TextView tv_hr_real,
                                       TextView tv_npassageiros, TextView tv_veiculo_prog, TextView tv_veiculo_real, LinearLayout ll_back_pgv) {
        // Status 0 to 4 map to grey, yellow, green, blue and red; any other value, including 5,
        // falls to the grey default.
        switch ((int) tr.getStatus()) {
            case 0: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_cinza));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_cinza));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.cinza_pgv));
                break;
            }
            case 1: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_amarelo));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_amar));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.amarelo_pgv));
                break;
            }
            case 2: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_verde));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_verde));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.verde_pgv));
                break;
            }
            case 3: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_azul));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_azul));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.azul_pgv));
                break;
            }
            case 4: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_vermelho));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_verm));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.vermelho_pgv));
                break;
            }
            default: {
                ll_back_iv_status.setBackground(ContextCompat.getDrawable(activity, R.drawable.back_status_cinza));
                iv_status.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_status_cinza));
                ll_back_pgv.setBackgroundColor(ContextCompat.getColor(activity, R.color.cinza_pgv));
                break;

            }

        }
        if (tr.isAndamento()) {
            iv_andamento.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icone_seta_verde));
        } else {
            iv_andamento.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icone_seta_cinza));
        }
        tv_linha.setText(tr.getLinha());
        // The direction must not be a null reference, since a String switch on null throws. "I" is
        // yellow, "V" is blue and anything else is white.
        switch (tr.getSentido()) {
            case "I": {
                tv_sentido.setTextColor(ContextCompat.getColor(activity, R.color.texto_amarelo));
                break;
            }
            case "V": {
                tv_sentido.setTextColor(ContextCompat.getColor(activity, R.color.texto_azul));
                break;
            }
            default: {
                tv_sentido.setTextColor(ContextCompat.getColor(activity, R.color.white));
                break;
            }
        }
        tv_sentido.setText(tr.getSiglaSentido());
        String hrReal = tr.getHoraReal();
        String hrProg = tr.getHoraProg();
        // A missing time arrives as the text "null" and shows "-". Otherwise the last three
        // characters are cut to drop the seconds, e.g. "14:05:00" becomes "14:05". The value must
        // be at least three characters long.
        tv_hr_prog.setText(hrProg.equals("null") ? "-" : hrProg.substring(0, hrProg.length() - 3));
        tv_hr_real.setText(hrReal.equals("null") ? "-" : hrReal.substring(0, hrReal.length() - 3));
        // Status 5 is the one filterByCriticality keeps, and here it turns both times red.
        if (tr.getStatus() == 5) {
            tv_hr_prog.setTextColor(ContextCompat.getColor(activity, R.color.texto_vermelho));
            tv_hr_real.setTextColor(ContextCompat.getColor(activity, R.color.texto_vermelho));
        } else {
            tv_hr_prog.setTextColor(ContextCompat.getColor(activity, R.color.white));
            tv_hr_real.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        tv_npassageiros.setText(tr.getnPassageiros());
        // A null vehicle is shown as "-", but the colour checks below still test the raw getters
        // for null.
        String vProg = tr.getVeiculoProg() == null ? "-" : tr.getVeiculoProg();
        String vReal = tr.getVeiculoReal() == null ? "-" : tr.getVeiculoReal();
        tv_veiculo_prog.setText(vProg);
        tv_veiculo_real.setText(vReal);
        String tipoVProg = tr.getTipoVeiculoProg()==null? "" : tr.getTipoVeiculoProg();
        String tipoVReal = tr.getTipoVeiculoReal()==null? "" : tr.getTipoVeiculoReal();
        // se estiver sem veiculo branco
        if ((tr.getVeiculoProg()==null )|| tr.getVeiculoReal()==null ) {
            tv_veiculo_prog.setTextColor(ContextCompat.getColor(activity, R.color.white));
            tv_veiculo_real.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else if (!tipoVProg.isEmpty() && !tipoVReal.isEmpty() && !tipoVProg.equals(tipoVReal)) { // se os tipos existirem e forem diferentes
            tv_veiculo_prog.setTextColor(ContextCompat.getColor(activity, R.color.texto_roxo));
            tv_veiculo_real.setTextColor(ContextCompat.getColor(activity, R.color.texto_roxo));
        } else if (!vProg.equals(vReal) ) { // veiculos diferentes vermelho
            tv_veiculo_prog.setTextColor(ContextCompat.getColor(activity, R.color.texto_vermelho));
            tv_veiculo_real.setTextColor(ContextCompat.getColor(activity, R.color.texto_vermelho));
        } else { // verde
            tv_veiculo_prog.setTextColor(ContextCompat.getColor(activity, R.color.texto_verde));
            tv_veiculo_real.setTextColor(ContextCompat.getColor(activity, R.color.texto_verde));
        }
    }


    @Override
    public int getItemCount() {
        return visibleTrips.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored by onBindViewHolder and indexes visibleTrips, so it gets the
        // trip as currently filtered.
        int selectedPosition = (int) v.getTag();
        Intent intent = new Intent(pgvActivity, TripInfoActivity.class);
        // putExtra accepts the trip only because TripRetrofit is Serializable or Parcelable;
        // TripInfoActivity reads it back under the key "selectedTrip".
        intent.putExtra("selectedTrip", visibleTrips.get(selectedPosition));
        pgvActivity.startActivity(intent);
        pgvActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        pgvActivity.removeRefreshCallback();
    }

    /**
     * Adiciona uma linha ao filtro
     */
    void addLineToFilter(String clickLine) {
        // Adds without checking for an existing entry, so filterByLine's count comparison relies
        // on callers adding a line only while it is absent.
        visibleLines.add(clickLine);
        linesChanged = true;
        filterByLine();
    }

    /**
     * Remove uma linha do filtro
     */
    void removeLineFromFilter(String clickLine) {
        visibleLines.remove(clickLine);
        linesChanged = true;
        filterByLine();
    }

    /**
     * Cria filtro para as linhas a serem mostradas no PGV
     */
    private void filterByLine() {
        // se o tamanho das linhas visiveis for 0 limpa o array da lista de viagens visiveis
        if (visibleLines.size()==0) {
            // With no line selected, nothing is shown, whatever the critical flag says.
            visibleTrips.clear();
        // se o tamanho das linhas estiver ok, significa que tem que mostrar todas as linhas
        } else if (visibleLines.size()==lines.size()){
            visibleTrips.clear();
            visibleTrips.addAll(allTrips);
        // realiza o filtro, criando uma lista com as linhas visiveis
        } else {
            visibleTrips.clear();
            for (TripRetrofit tripRetrofit: allTrips) {
                if (visibleLines.contains(tripRetrofit.getLinha())) {
                    visibleTrips.add(tripRetrofit);
                }
            }
        }
        // chama o filtro de críticas somente se a lista de linhas foi alterada
        if (linesChanged && showOnlyCriticals) {
            showOnlyCriticals(true);
            linesChanged = false;
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Retorna a posicao central do recycler na primeira inicializacao do PGV
     */
    public int getScrollPosition() {
        // Returns -1 when no trip of the initial list is later than the time the adapter was
        // built; it is not updated by changeData.
        return scrollPosition;
    }

    public void changeData(ArrayList<TripRetrofit> currentTrips) {
        // Keeps the caller's list as allTrips rather than copying it, so later filters read
        // whatever that list then contains.
        allTrips = currentTrips;
        visibleTrips.clear();
        visibleTrips.addAll(allTrips);
        // filterByLine rebuilds visibleTrips from allTrips and may already apply the critical
        // filter. filterByCriticality then filters again, which keeps the same status-5 trips.
        // When showOnlyCriticals is off, it falls back to filterByLine.
        filterByLine();
        filterByCriticality();
    }

    /**
     * Filtra somente viagens com status critico
     */
    public void showOnlyCriticals(boolean showOnlyCriticals) {
        this.showOnlyCriticals = showOnlyCriticals;
        // Turning the flag off runs filterByLine via the else branch, which restores every trip of
        // the selected lines.
        filterByCriticality();
    }

    /**
     * Filtra somente viagens com status critico
     */
    private void filterByCriticality() {
        if (showOnlyCriticals){
            // The copy is needed because visibleTrips is cleared before the scan; without it the
            // loop would see an empty list.
            ArrayList<TripRetrofit> tempVisibleTrips = new ArrayList<>(visibleTrips);
            visibleTrips.clear();
            for (TripRetrofit tripRetrofit: tempVisibleTrips) {
                if (tripRetrofit.getStatus() == 5) {
                    visibleTrips.add(tripRetrofit);
                }
            }
            notifyDataSetChanged();
            // The toast appears on every pass that leaves nothing visible, including data
            // refreshes through changeData.
            if (visibleTrips.size() ==0 ) {
                Toast.makeText(pgvActivity, R.string.nenhuma_viagem_crit, Toast.LENGTH_SHORT).show();
            }
        } else {
            filterByLine();
        }
    }
}
