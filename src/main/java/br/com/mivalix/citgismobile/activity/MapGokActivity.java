/*
 * Shows one vehicle position on a satellite map, using the Lat, Long, message and from extras.
 * Back and up both go through onSupportNavigateUp. That method either just closes the screen or
 * starts GokResultActivity with the same message and from values.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.mivalix.citgismobile.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapGokActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String values;
    private String isFrom;
    Double lat;
    Double lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        this.setTitle("MAPA");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // A missing Lat or Long key falls back to 1.0 rather than failing.
            lat = getIntent().getExtras().getDouble("Lat", 1.0);
            lng = getIntent().getExtras().getDouble("Long", 1.0);
            values = getIntent().getExtras().getString("message");
            isFrom = getIntent().getExtras().getString("from");
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The marker and camera are set up in onMapReady, once the map is available.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title("Veículo")
                .snippet("Seu veículo está aqui"));

        // The camera is centred on the marker at zoom 18 and tilted 45 degrees.
        CameraPosition camera = CameraPosition.builder()
                .target(new LatLng(lat, lng))
                .zoom(18)
                .bearing(0)
                .tilt(45)
                .build();

        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

    }

    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Opened from TripInfoActivity or CivVeiculoActivity, the screen just closes. Any other
        // caller gets GokResultActivity started with message and from passed back.
        if (isFrom.equals("TripInfoActivity") || "CivVeiculoActivity".equals(isFrom)){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        } else {
            Intent goResultIntent = new Intent(this, GokResultActivity.class);
            goResultIntent.putExtra("message", values);
            goResultIntent.putExtra("from", isFrom);

            startActivity(goResultIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        }

        return true;
    }
}
