package br.com.mivalix.citgismobile.activity;

import android.annotation.SuppressLint;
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


    private Double longtd;
    private Double latd;
    private String values = "";
    private Button mapsButton;
    private String isFrom;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gok_result);
        setTitle("Monitoramento");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        values = getIntent().getExtras().getString("message");
        String[] resultado = values.split("\\|");
        isFrom = getIntent().getExtras().getString("from");
        ListView list = (ListView) findViewById(R.id.list_view_gok);
        view = getLayoutInflater().inflate(R.layout.view_footer, null);
        mapsButton = (Button) view.findViewById(R.id.maps_button);

        GokResultAdapter adapter = new GokResultAdapter();
        for (int i = 0; i < resultado.length; i++) {
            resultado[i] = resultado[i].replace("<", "");
            resultado[i] = resultado[i].replace(">", "");
            adapter.addItem(resultado[i]);
        }
        list.addFooterView(view);
        list.setAdapter(adapter);
        continuarButtonListener();
        setClickListerners();
    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = null;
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
        onSupportNavigateUp();
    }

    public void setClickListerners() {
        mapsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GokResultActivity.this, MapGokActivity.class);
                intent.putExtra("Long", longtd);
                intent.putExtra("Lat", latd);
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
        private ArrayList<String> pair;

        public GokResultAdapter() {
            pair = new ArrayList<String>();
        }

        void addItem(String gok) {
            pair.add(gok);
        }

        @Override
        public int getCount() {
            return pair.size();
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
            LayoutInflater vi = (LayoutInflater) getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
            if (v == null) {
                v = vi.inflate(R.layout.list_gok_row, viewGroup, false);
            }
            TextView gok_l = (TextView) v.findViewById(R.id.gok_label);
            TextView gok_v = (TextView) v.findViewById(R.id.gok_value);
            String value = pair.get(i);
            String[] pair = value.split(";");
            pair[0] = pair[0].replaceFirst("L=", "");
            pair[1] = pair[1].replaceFirst("V=", "");
            if (pair[0].compareTo("POSICAOX") == 0)
                longtd = Double.valueOf(pair[1]);
            if(pair[0].compareTo("POSICAOY") == 0)
                latd = Double.valueOf(pair[1]);

            gok_l.setText(pair[0]);
            gok_v.setText(pair[1]);
            return v;
        }
    }
}
