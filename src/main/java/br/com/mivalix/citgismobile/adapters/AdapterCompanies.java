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

/**
 * Operator list used two ways. As a multi-select filter it shows checkboxes. With onlyOne set, a
 * tap picks a single operator instead. A search narrows the visible list, while allCompanies keeps
 * the full set.
 */
public class AdapterCompanies extends RecyclerView.Adapter<AdapterCompanies.CompaniesViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<CompaniesRetrofit> visibleCompaniesList, allCompanies;
    private boolean onlyOneItem;

    public AdapterCompanies(Activity activity, ArrayList<CompaniesRetrofit> companiesList, boolean onlyOne) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both fields start as the same list object. Checked flags set through visible rows are
        // therefore seen by getSelectedCompanies.
        visibleCompaniesList = companiesList;
        allCompanies = companiesList;
        onlyOneItem = onlyOne;
    }

    @NonNull
    @Override
    public CompaniesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView = layoutInflater.inflate(R.layout.list_filter_row, viewGroup, false);
        return new CompaniesViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CompaniesViewHolder view, final int position) {
        CompaniesRetrofit alarme = visibleCompaniesList.get(position);

        // The acronym is hidden when it is null or empty. GONE also removes the space it would
        // take.
        if (alarme.getSiglaOperadora() != null && !alarme.getSiglaOperadora().equals("")) {
            view.tv_sigla.setVisibility(View.VISIBLE);
            view.tv_sigla.setText(alarme.getSiglaOperadora());
        } else {
            view.tv_sigla.setVisibility(View.GONE);
        }

        view.tv_nome.setText(alarme.getNomeOperadora());

        // INVISIBLE keeps the checkbox's space, so single-pick rows line up the same as
        // multi-select rows.
        if (onlyOneItem) {
            view.cb_filter.setVisibility(View.INVISIBLE);
        } else {
            view.cb_filter.setVisibility(View.VISIBLE);
            // Set on every bind because a recycled holder still shows the previous row's check
            // state.
            view.cb_filter.setChecked(alarme.isChecked());
        }

        view.itemView.setTag(position);
        view.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return visibleCompaniesList.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        CompaniesRetrofit companies = visibleCompaniesList.get(position);

        // In single-pick mode the context must be an ActionActivity, or this cast fails.
        if (onlyOneItem) {
            ((ActionActivity) context).selecionaOperadora(companies);
        } else {
            // Toggles the checkbox in place without a rebind. The model gets the same value so
            // later binds agree.
            CheckBox cb = view.findViewById(R.id.cb_filter);
            boolean checked = !cb.isChecked();
            cb.setChecked(checked);
            companies.setChecked(checked);
            visibleCompaniesList.set(position, companies);
        }
    }

    /**
     * Touches only visible rows, so companies hidden by a search keep their state.
     */
    public void setCheckedForAll(boolean checked) {
        for (int i = 0; i < visibleCompaniesList.size(); i++) {
            if (visibleCompaniesList.get(i).isChecked() != checked) {
                visibleCompaniesList.get(i).setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Scans allCompanies, so checked companies hidden by the current search are still returned.
     */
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
     * Matches case-insensitively as a substring of the acronym or the name. For example, "ab"
     * matches acronym "ABC". An empty search restores the full list object. Names must be non-null
     * here.
     */
    public void searchByText(String search) {
        String filter = search.toLowerCase();
        ArrayList<CompaniesRetrofit> newVisible = new ArrayList<>();

        if (filter.equals("")) newVisible = allCompanies;
        else {
            for (CompaniesRetrofit cr : allCompanies) {
                String sigla = cr.getSiglaOperadora() == null ? "" : cr.getSiglaOperadora().toLowerCase();
                String nome = cr.getNomeOperadora().toLowerCase();
                if (sigla.contains(filter) || nome.contains(filter)) newVisible.add(cr);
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
