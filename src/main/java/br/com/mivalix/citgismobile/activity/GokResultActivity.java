/*
 * Shows the result of a vehicle or upex query as a list of label and value rows, with a footer
 * button that opens the map. The "message" extra holds records separated by "|", and each record
 * is split into a label and a value when its row is drawn. Drawing the POSICAOX and POSICAOY rows
 * fills the longitude and latitude fields that the map button sends on. The "from" extra decides
 * which search screen up and back navigation return to.
 */
package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.mivalix.citgismobile.R;

import java.util.ArrayList;

/**
 * Classe responsavel por exibir os resultado da consulta filtrada pelo usuário
 */
public class GokResultActivity extends AppCompatActivity {


    /**
     * Filled only by the adapter's getView when the POSICAOX or POSICAOY row is drawn, so each
     * stays null until that row has been shown.
     */
    private Double longitude;
    private Double latitude;
    /**
     * The raw "message" extra, kept so the map screen gets the same text unchanged.
     */
    private String values = "";
    private Button mapsButton;
    /**
     * Either "PedUpex" or "VehicleUpex" picks the screen that onSupportNavigateUp opens, and it is
     * passed on to the map screen.
     */
    private String isFrom;
    View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gok_result);
        setTitle("Monitoramento");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        values = getIntent().getExtras().getString("message");
        // The pattern escapes "|" because split takes a regex, where a bare "|" would match the
        // empty string.
        String[] resultado = values.split("\\|");
        isFrom = getIntent().getExtras().getString("from");
        ListView list = findViewById(R.id.list_view_gok);
        footerView = getLayoutInflater().inflate(R.layout.view_footer, null);
        mapsButton = footerView.findViewById(R.id.maps_button);

        GokResultAdapter adapter = new GokResultAdapter();
        for (int i = 0; i < resultado.length; i++) {
            // Angle brackets are removed from each record before it is stored, so
            // "<L=POSICAOX;V=-46.6>" becomes "L=POSICAOX;V=-46.6".
            resultado[i] = resultado[i].replace("<", "");
            resultado[i] = resultado[i].replace(">", "");
            adapter.addItem(resultado[i]);
        }
        // The footer is added before setAdapter, so the map button appears as the last item of the
        // list.
        list.addFooterView(footerView);
        list.setAdapter(adapter);
        continuarButtonListener();
        setClickListeners();
    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = null;
        // Any other "from" value leaves the intent null.
        if (isFrom.compareTo("PedUpex") == 0)
            intent = new Intent(GokResultActivity.this, PedSearchPedUpex.class);
        else if (isFrom.compareTo("VehicleUpex") == 0)
            intent = new Intent(GokResultActivity.this, GokSearchVehicleUpex.class);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back is routed through up navigation, so both lead to the same search screen.
        onSupportNavigateUp();
    }

    public void setClickListeners() {
        mapsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GokResultActivity.this, MapGokActivity.class);
                // Sends whatever coordinates the rendered rows have set so far, which may be null.
                intent.putExtra("Long", longitude);
                intent.putExtra("Lat", latitude);
                intent.putExtra("message", values);
                intent.putExtra("from", isFrom);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });

    }


    public void continuarButtonListener() {
    }


    @SuppressLint("ResourceAsColor")
    class GokResultAdapter extends BaseAdapter {
        /**
         * Records in the order they were added, one per list row.
         */
        private ArrayList<String> rows;

        public GokResultAdapter() {
            rows = new ArrayList<String>();
        }

        void addItem(String gok) {
            rows.add(gok);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row view is reused, and a new one is inflated only when none is given.
            if (v == null) {
                v = inflater.inflate(R.layout.list_gok_row, viewGroup, false);
            }
            TextView labelView = v.findViewById(R.id.gok_label);
            TextView valueView = v.findViewById(R.id.gok_value);
            String value = rows.get(i);
            // Splits "L=POSICAOX;V=-46.6" into "L=POSICAOX" and "V=-46.6", then strips the first
            // "L=" and "V=" to get label POSICAOX and value -46.6.
            String[] pair = value.split(";");
            pair[0] = pair[0].replaceFirst("L=", "");
            pair[1] = pair[1].replaceFirst("V=", "");
            // Double.valueOf throws NumberFormatException if the value of a coordinate row is not
            // numeric.
            if (pair[0].compareTo("POSICAOX") == 0)
                longitude = Double.valueOf(pair[1]);
            if(pair[0].compareTo("POSICAOY") == 0)
                latitude = Double.valueOf(pair[1]);

            labelView.setText(pair[0]);
            valueView.setText(pair[1]);
            return v;
        }
    }
}
