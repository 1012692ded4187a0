/*
 * Lets the user pick one reason from a list shown inside a dialog, with a text search over code
 * and description. Clicking a row hands the reason to FilterActivity.setGrl and cancels the
 * dialog. searchByText narrows visibleGrls from allGrls, and the two start as the same list.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.activity.FilterActivity;
import br.com.mivalix.citgismobile.retrofit.ReasonRetrofit;

import java.util.ArrayList;

public class AdapterGrl extends RecyclerView.Adapter<AdapterGrl.GrlViewHolder> implements View.OnClickListener {

    private Activity context;
    /**
     * Kept so that picking a row can close the dialog the list is shown in.
     */
    private AlertDialog grlDialog;
    private LayoutInflater layoutInflater;
    private ArrayList<ReasonRetrofit> visibleGrls, allGrls;

    public AdapterGrl(Activity activity, AlertDialog dialog, ArrayList<ReasonRetrofit> list) {
        context = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        grlDialog = dialog;
        visibleGrls = list;
        allGrls = list;
    }

    @NonNull
    @Override
    public GrlViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_grl_row, viewGroup, false);
        return new GrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GrlViewHolder holder, final int position) {
        ReasonRetrofit grl = visibleGrls.get(position);
        holder.tv_cod_grl.setText(String.valueOf(grl.getCodMotivo()));
        holder.tv_descricao_grl.setText(grl.getMotivo());

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return visibleGrls.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in onBindViewHolder and indexes visibleGrls, the
        // filtered list, so it picks the row the user saw. The host must be FilterActivity, or the
        // cast fails.
        int position = (int) v.getTag();
        ((FilterActivity) context).setGrl(visibleGrls.get(position));
        grlDialog.cancel();
    }

    public void searchByText(String search) {
        String filter = search.toLowerCase();
        ArrayList<ReasonRetrofit> newVisible = new ArrayList<>();

        if (filter.equals("")) newVisible = allGrls;
        else {
            for (ReasonRetrofit grl : allGrls) {
                // The code is matched as text with no lowercasing, so code 123 matches "12" or
                // "23". The description is lowercased so its match ignores case. An empty search
                // gives back the full list object.
                String cod = "" + grl.getCodMotivo();
                String desc = grl.getMotivo().toLowerCase();
                if (cod.contains(filter) || desc.contains(filter)) newVisible.add(grl);
            }
        }

        visibleGrls = newVisible;
        notifyDataSetChanged();
    }

    class GrlViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cod_grl, tv_descricao_grl;

        GrlViewHolder(View itemView) {
            super(itemView);

            tv_cod_grl = itemView.findViewById(R.id.tv_cod_grl);
            tv_descricao_grl = itemView.findViewById(R.id.tv_descricao_grl);
        }
    }
}
