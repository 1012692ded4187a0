/*
 * Shows each line as a toggle button and keeps a parallel array of on/off flags, all starting on.
 * Toggling a button flips its flag, tells the AdapterPGV to add or remove that line from its
 * filter, and rebinds the row so its background follows the flag.
 */
package br.com.mivalix.citgismobile.adapters;

import android.app.Activity;
import android.app.Service;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import br.com.mivalix.citgismobile.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterTabLines extends RecyclerView.Adapter<AdapterTabLines.TabLinesViewHolder>
implements CompoundButton.OnCheckedChangeListener{

    private Activity context;
    private ArrayList<String> lines = new ArrayList<>();
    /**
     * Same length and order as lines, so an index here is a row position.
     */
    private boolean[] checkeds;
    private LayoutInflater layoutInflater;
    private AdapterPGV adapterPGV;

    public AdapterTabLines(Activity context, ArrayList<String> lines, AdapterPGV adapterPGV) {

        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        this.lines.addAll(lines);
        checkeds = new boolean[lines.size()];
        Arrays.fill(checkeds, true);
        this.adapterPGV = adapterPGV;
    }

    @NonNull
    @Override
    public AdapterTabLines.TabLinesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.list_tabline_row, parent, false);
        return new TabLinesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabLinesViewHolder holder, int position) {
        // Text is set for both toggle states so the label stays the line name whether the button
        // is on or off, while the stored flag, not the button's own state, picks the background.
        holder.tb_linha.setOnCheckedChangeListener(this);
        holder.tb_linha.setTag(position);
        String line = lines.get(position);
        holder.tb_linha.setText(line);
        holder.tb_linha.setTextOn(line);
        holder.tb_linha.setTextOff(line);

        if(checkeds[position]) {
            holder.tb_linha.setBackground(ContextCompat.getDrawable(context, R.drawable.back_item_tab_selected));
        } else {
            holder.tb_linha.setBackground(ContextCompat.getDrawable(context, R.drawable.back_item_tab_unselected));
        }
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (int) buttonView.getTag();
        // The flag is flipped instead of being copied from isChecked, so the stored state and the
        // filter follow the count of change events rather than the button's state. For example, a
        // line that starts on is removed from the filter on its first change event and added back
        // on the second.
        checkeds[position] = !checkeds[position];

        if(checkeds[position]) {
            adapterPGV.addLineToFilter(lines.get(position));
        } else {
            adapterPGV.removeLineFromFilter(lines.get(position));
        }

        notifyItemChanged(position);
    }

    class TabLinesViewHolder extends RecyclerView.ViewHolder {

        private ToggleButton tb_linha;

        TabLinesViewHolder(View itemView) {
            super(itemView);
            tb_linha = itemView.findViewById(R.id.tb_linha);
        }
    }
}
