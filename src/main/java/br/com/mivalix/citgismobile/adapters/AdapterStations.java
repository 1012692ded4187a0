/*
 * Shows a checkable list of stations and lets the screen filter it by kind and by text. The
 * constructor splits the list once into terminals and stops. showStations and searchByText then
 * point visibleStations at the full list, one of those sublists, a filtered copy or an empty list.
 * They store the type flags and the query in fields, so each one reapplies the other's filter. Row
 * taps flip the checked flag on the station object, and getSelectedStations reads those flags back
 * from the full list.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.retrofit.StationsRetrofit;

import java.util.ArrayList;

public class AdapterStations extends RecyclerView.Adapter<AdapterStations.StationsViewHolder>
        implements View.OnClickListener {

    private Activity context;
    private ArrayList<StationsRetrofit> allStations;
    /**
     * Rows, positions and click tags all index this list, so every reassignment after construction
     * is followed by a notifyDataSetChanged.
     */
    private ArrayList<StationsRetrofit> visibleStations;
    private ArrayList<StationsRetrofit> terminais = new ArrayList<>();
    private ArrayList<StationsRetrofit> paradas = new ArrayList<>();
    private LayoutInflater layoutInflater;

    private boolean showTerminal = true, showStops = true;
    private String search = "";

    public AdapterStations(Activity context, ArrayList<StationsRetrofit> stations) {

        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        allStations = stations;
        // Both fields alias the caller's list instead of copying it, and terminais and paradas are
        // filled only here, so stations added to that list later never reach the type filters.
        visibleStations = allStations;

        for(StationsRetrofit station : stations) {
            if(station.isTerminal()) {
                terminais.add(station);
            } else {
                paradas.add(station);
            }
        }
    }

    @NonNull
    @Override
    public AdapterStations.StationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_filter_row, parent, false);
        return new StationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StationsViewHolder holder, int position) {
        StationsRetrofit station = visibleStations.get(position);

        if("".equals(station.getSiglaParada())) {
            holder.tv_sigla.setVisibility(View.GONE);
        } else {
            holder.tv_sigla.setVisibility(View.VISIBLE);
            holder.tv_sigla.setText(station.getSiglaParada());
        }

        holder.tv_nome.setText(station.getNomeParada());
        holder.cb_filter.setChecked(station.isChecked());
        // The tag holds the row position in visibleStations, which is how the shared listener in
        // onClick finds the tapped station.
        holder.cb_filter.setTag(position);

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return visibleStations.size();
    }

    @Override
    public void onClick(View view) {

        // getCallingActivity is non-null when this screen was started for a result, which makes
        // the list single-choice: the first checked station in the full list is cleared before the
        // tap is applied. For example, with A checked, tapping B leaves only B checked.
        if(context.getCallingActivity() != null) {
            uncheckLastSelected();
        }

        CheckBox checkBox = view.findViewById(R.id.cb_filter);

        // The new state is taken from the on-screen box and then written to both the box and the
        // model, so the row and the data agree.
        boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);

        int position = (int) checkBox.getTag();
        visibleStations.get(position).setChecked(checked);
    }

    private void uncheckLastSelected() {
        for(int i = 0; i < allStations.size(); i++) {
            if(allStations.get(i).isChecked()) {
                allStations.get(i).setChecked(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only visible stations change, so a select-all under a search or type filter leaves hidden
     * stations as they were.
     */
    public void setCheckedForAll(boolean checked) {

        for(int i = 0; i < visibleStations.size(); i++) {
            if(visibleStations.get(i).isChecked() != checked) {
                visibleStations.get(i).setChecked(checked);
            }
        }

        notifyDataSetChanged();
    }

    public void showStations(boolean showTerminal, boolean showStops) {

        this.showTerminal = showTerminal;
        this.showStops = showStops;

        if(showTerminal && showStops) {
            visibleStations = allStations;
        } else if(showTerminal) {
            visibleStations = terminais;
        } else if(showStops) {
            visibleStations = paradas;
        } else {
            visibleStations = new ArrayList<>();
        }

        // With a query active, the new base list goes through searchByText so the text filter is
        // reapplied to it rather than dropped.
        if(this.search.isEmpty()) {
            notifyDataSetChanged();
        } else {
            searchByText(this.search);
        }
    }

    public void searchByText(String search) {

        this.search = search;
        String lowerCaseSearch = search.toLowerCase();
        ArrayList<StationsRetrofit> searchedList = new ArrayList<>();

        // The empty query is stored first, so showStations sees it, just redraws the type-filtered
        // list and does not call back into this method.
        if(lowerCaseSearch.isEmpty()) {
            showStations(showTerminal, showStops);
        } else {
            if(showTerminal && showStops) {
                visibleStations = allStations;
            } else if(showTerminal) {
                visibleStations = terminais;
            } else if(showStops) {
                visibleStations = paradas;
            } else {
                visibleStations = new ArrayList<>();
            }

            for(StationsRetrofit station : visibleStations) {
                String sigla  = station.getSiglaParada().toLowerCase();
                String nome   = station.getNomeParada().toLowerCase();

                // This is a case-insensitive substring test on getSiglaParada or getNomeParada;
                // for example, a query of "cen" keeps a station whose name is "Centro".
                if(sigla.contains(lowerCaseSearch) || nome.contains(lowerCaseSearch)) {
                    searchedList.add(station);
                }
            }

            visibleStations = searchedList;

            notifyDataSetChanged();
        }
    }

    public ArrayList<StationsRetrofit> getSelectedStations() {

        ArrayList<StationsRetrofit> selectedStations = new ArrayList<>();

        // Scans allStations rather than the visible list, so a station that was checked and then
        // hidden by a filter is still returned.
        for(StationsRetrofit station : allStations) {
            if(station.isChecked()) {
                selectedStations.add(station);
            }
        }

        return selectedStations;
    }

    class StationsViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cb_filter;
        private TextView tv_sigla, tv_nome;

        StationsViewHolder(View itemView) {
            super(itemView);
            cb_filter = itemView.findViewById(R.id.cb_filter);
            tv_sigla = itemView.findViewById(R.id.tv_sigla);
            tv_nome = itemView.findViewById(R.id.tv_nome);
        }
    }
}
