/*
 * Shows operating companies either as a single-choice list or as a multi-select list with
 * checkboxes, chosen by the onlyOne flag. allCompanies holds the full set and visibleCompaniesList
 * is what searchByText narrows. Both hold the same company objects, so a check made while a search
 * is active stays on the object. getSelectedCompanies, which scans the full set, then still sees
 * it. In single mode a click hands the company to ActionActivity.selecionaOperadora; in multi mode
 * a click flips the row's checkbox and the company's checked flag together.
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
import br.com.mivalix.citgismobile.activity.ActionActivity;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;

import java.util.ArrayList;

public class AdapterCompanies extends RecyclerView.Adapter<AdapterCompanies.CompaniesViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * Both start as the same list object; only searchByText replaces visibleCompaniesList with
     * another list.
     */
    private ArrayList<CompaniesRetrofit> visibleCompaniesList, allCompanies;
    private boolean onlyOneItem;

    public AdapterCompanies(Activity activity, ArrayList<CompaniesRetrofit> companiesList, boolean onlyOne) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        visibleCompaniesList = companiesList;
        allCompanies = companiesList;
        onlyOneItem = onlyOne;
    }

    @NonNull
    @Override
    public CompaniesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_filter_row, viewGroup, false);
        return new CompaniesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CompaniesViewHolder holder, final int position) {
        CompaniesRetrofit company = visibleCompaniesList.get(position);

        // The acronym view is removed with GONE when the acronym is null or empty, so it leaves no
        // blank space in the row.
        if (company.getSiglaOperadora() != null && !company.getSiglaOperadora().equals("")) {
            holder.tv_sigla.setVisibility(View.VISIBLE);
            holder.tv_sigla.setText(company.getSiglaOperadora());
        } else {
            holder.tv_sigla.setVisibility(View.GONE);
        }

        holder.tv_nome.setText(company.getNomeOperadora());

        // In single mode the checkbox is INVISIBLE, so it keeps its space in the row. In multi
        // mode the checked state is set on every bind, because a recycled holder would otherwise
        // show the previous company's state.
        if (onlyOneItem) {
            holder.cb_filter.setVisibility(View.INVISIBLE);
        } else {
            holder.cb_filter.setVisibility(View.VISIBLE);
            holder.cb_filter.setChecked(company.isChecked());
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return visibleCompaniesList.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        CompaniesRetrofit company = visibleCompaniesList.get(position);

        // Single mode needs the hosting activity to be ActionActivity; any other host makes this
        // cast throw ClassCastException.
        if (onlyOneItem) {
            ((ActionActivity) context).selecionaOperadora(company);
        } else {
            // The checkbox is found inside the clicked row, so the view and the model flag are
            // flipped together without rebinding the row.
            CheckBox cb = view.findViewById(R.id.cb_filter);
            boolean checked = !cb.isChecked();
            cb.setChecked(checked);
            company.setChecked(checked);
            visibleCompaniesList.set(position, company);
        }
    }

    /**
     * Acts on the visible companies only. For example, with a search showing 3 of 10, checking all
     * marks those 3 and leaves the other 7 as they were.
     */
    public void setCheckedForAll(boolean checked) {
        for (int i = 0; i < visibleCompaniesList.size(); i++) {
            if (visibleCompaniesList.get(i).isChecked() != checked) {
                visibleCompaniesList.get(i).setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<CompaniesRetrofit> getSelectedCompanies() {
        ArrayList<CompaniesRetrofit> toReturn = new ArrayList<>();
        for (CompaniesRetrofit companiesRetrofit : allCompanies) {
            if (companiesRetrofit.isChecked()) {
                toReturn.add(companiesRetrofit);
            }
        }
        return toReturn;
    }

    /**
     * The match ignores case and tests the acronym or the name: "bus" keeps both a company named
     * "Bus Line" and one with acronym "BUSX". A null acronym counts as empty, but the name must be
     * non-null. An empty search restores the full list object itself.
     */
    public void searchByText(String search) {
        String filter = search.toLowerCase();
        ArrayList<CompaniesRetrofit> newVisible = new ArrayList<>();

        if (filter.equals("")) newVisible = allCompanies;
        else {
            for (CompaniesRetrofit company : allCompanies) {
                String sigla = company.getSiglaOperadora() == null ? "" : company.getSiglaOperadora().toLowerCase();
                String nome = company.getNomeOperadora().toLowerCase();
                if (sigla.contains(filter) || nome.contains(filter)) newVisible.add(company);
            }
        }

        visibleCompaniesList = newVisible;
        notifyDataSetChanged();
    }

    class CompaniesViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cb_filter;
        private TextView tv_sigla, tv_nome;

        CompaniesViewHolder(View itemView) {
            super(itemView);

            cb_filter = itemView.findViewById(R.id.cb_filter);
            tv_sigla = itemView.findViewById(R.id.tv_sigla);
            tv_nome = itemView.findViewById(R.id.tv_nome);
        }
    }
}
