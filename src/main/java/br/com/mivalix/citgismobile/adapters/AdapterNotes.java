/*
 * Binds a list of trip notes to RecyclerView rows. Each row uses the list_trip_note_row layout and
 * shows the note's time, category and observation text. The adapter keeps the list reference it
 * was given, so later changes to that list show only after the owner notifies the adapter.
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
import br.com.mivalix.citgismobile.retrofit.TripNoteRetrofit;

import java.util.ArrayList;

public class AdapterNotes  extends RecyclerView.Adapter<AdapterNotes.NotesViewHolder> implements View.OnClickListener {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<TripNoteRetrofit> notesList;

    class NotesViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_horario, tv_categoria, tv_observacao;

        NotesViewHolder(View v) {
            super(v);
            tv_horario = v.findViewById(R.id.tv_horario);
            tv_categoria = v.findViewById(R.id.tv_categoria);
            tv_observacao = v.findViewById(R.id.tv_observacao);
        }
    }


    public AdapterNotes(Activity context, ArrayList<TripNoteRetrofit> notesList) {
        this.context = context;
        // The inflater comes from the activity's system service, so rows are inflated with the
        // activity's theme.
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notesList = notesList;
    }

    @Override
    @NonNull
    public NotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.list_trip_note_row, parent, false);
        return new NotesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotesViewHolder holder, int position) {
        // The position indexes straight into notesList, so the list must not shrink between
        // getItemCount and binding without a notify call.
        TripNoteRetrofit note = notesList.get(position);
        holder.tv_horario.setText(note.getTimeObservacao());
        holder.tv_categoria.setText(note.getCategoria());
        holder.tv_observacao.setText(note.getObservacao());
        // Rows are recycled, so the adapter is set again as click listener on every bind.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return notesList.size();
    }

    @Override
    public void onClick(View v) {

    }
}
