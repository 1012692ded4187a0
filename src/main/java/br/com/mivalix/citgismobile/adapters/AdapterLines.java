/*
 * Shows lines as a multi-select list with checkboxes and a case-insensitive search, and keeps
 * LineFilterActivity told how many lines are selected. A click flips the row's checkbox and the
 * line's flag, moves selectedCount by one and reports it together with the maximum taken from the
 * line data. setCheckedForAll instead recounts from the full list. allLines and visibleLinesList
 * start as one list and share item objects, so getSelectedLines finds checks made while a search
 * is active.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.LineFilterActivity;
import br.com.mivalix.citgismobile.retrofit.LinesRetrofit;

import java.util.ArrayList;

public class AdapterLines extends RecyclerView.Adapter<AdapterLines.LinesViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<LinesRetrofit> visibleLinesList, allLines;
    /**
     * Moved by one per click and recomputed in full by setCheckedForAll.
     */
    private int selectedCount = 0;

    public AdapterLines(Activity activity, ArrayList<LinesRetrofit> linesList) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        visibleLinesList = linesList;
        allLines = linesList;
    }

    @NonNull
    @Override
    public LinesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_filter_row, viewGroup, false);
        return new LinesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LinesViewHolder holder, final int position) {
        LinesRetrofit line = visibleLinesList.get(position);

        // Only an exactly empty acronym hides the view. Putting the literal first keeps a null
        // acronym from throwing here.
        if ("".equals(line.getSiglaLinha()))
            holder.tv_sigla.setVisibility(View.GONE);
        else {
            holder.tv_sigla.setVisibility(View.VISIBLE);
            holder.tv_sigla.setText(line.getSiglaLinha());
        }

        holder.tv_nome.setText(line.getNomeLinha());

        // The checked state and the position tag are set on every bind because holders are
        // recycled. onClick reads the position from this checkbox tag, not from the row.
        holder.cb_filter.setChecked(line.isChecked());
        holder.cb_filter.setTag(position);

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return visibleLinesList.size();
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = v.findViewById(R.id.cb_filter);
        // Flipping both the view and the model avoids a rebind. With 2 selected, checking a third
        // raises selectedCount to 3 and reports 3 with getMaxLinhas() of the first visible line,
        // which exists because a row was just clicked.
        boolean newChecked = !cb.isChecked();
        cb.setChecked(newChecked);
        int position = (int) cb.getTag();
        visibleLinesList.get(position).setChecked(newChecked);
        if(newChecked) selectedCount++;
        else selectedCount--;
        ((LineFilterActivity) context).updateSelectedLines(selectedCount, visibleLinesList.get(0).getMaxLinhas());
    }

    public void setCheckedForAll(boolean checked) {
        for (int i = 0; i < visibleLinesList.size(); i++) {
            if (visibleLinesList.get(i).isChecked() != checked) {
                visibleLinesList.get(i).setChecked(checked);
            }
        }
        // The count becomes the number of checked lines, those hidden by a search included. The
        // limit comes from the first of all lines, since a search may leave no visible line.
        selectedCount = getSelectedLines().size();
        ((LineFilterActivity) context).updateSelectedLines(selectedCount, allLines.get(0).getMaxLinhas());
        notifyDataSetChanged();
    }

    /**
     * A search for "10" keeps any line whose acronym or name contains "10". Acronym and name must
     * both be non-null, since each is lowercased directly. An empty search restores the full list
     * object.
     */
    public void searchByText(String search) {
        String filter = search.toLowerCase();
        ArrayList<LinesRetrofit> newVisible = new ArrayList<>();

        if (filter.equals("")) newVisible = allLines;
        else {
            for (LinesRetrofit line : allLines) {
                String sigla = line.getSiglaLinha().toLowerCase();
                String nome = line.getNomeLinha().toLowerCase();
                if (sigla.contains(filter) || nome.contains(filter)) newVisible.add(line);
            }
        }

        visibleLinesList = newVisible;
        notifyDataSetChanged();
    }

    /**
     * Scans allLines rather than the visible list, so lines checked and then hidden by a search
     * are still returned, in their original order.
     */
    public ArrayList<LinesRetrofit> getSelectedLines() {
        ArrayList<LinesRetrofit> toReturn = new ArrayList<>();
        for (LinesRetrofit linesRetrofit : allLines) {
            if (linesRetrofit.isChecked()) {
                toReturn.add(linesRetrofit);
            }
        }
        return toReturn;
    }

    class LinesViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cb_filter;
        private TextView tv_sigla, tv_nome;

        LinesViewHolder(View itemView) {
            super(itemView);

            cb_filter = itemView.findViewById(R.id.cb_filter);
            tv_sigla = itemView.findViewById(R.id.tv_sigla);
            tv_nome = itemView.findViewById(R.id.tv_nome);
        }
    }
}
