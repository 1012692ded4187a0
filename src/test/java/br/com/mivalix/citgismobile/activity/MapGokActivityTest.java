/*
 * Checks the map step of the equipment search. A UPEX search for 56 opens the result, and its map
 * button opens MapGokActivity with a MapFragment and the vehicle's coordinates. Navigating up
 * finishes the map and starts a result screen that still shows vehicle 1002.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;

@RunWith(RobolectricTestRunner.class)
public class MapGokActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void mapButtonOpensTheMapAtTheVehiclePositionAndUpReturnsToTheResult() throws Exception {
        GokSearchVehicleUpex busca = GokSearchVehicleUpexTest.abreBusca();
        ((EditText) busca.findViewById(R.id.buscar_upex)).setText("56");
        GokSearchVehicleUpexTest.busca(busca);
        GokResultActivity result = AppDriver.next(busca, GokResultActivity.class);
        ListView list = result.findViewById(R.id.list_view_gok);
        // Scrolling to the last item and idling makes the list create the rows near its end before
        // maps_button is looked up.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        result.findViewById(R.id.maps_button).performClick();

        MapGokActivity map = AppDriver.next(result, MapGokActivity.class);
        assertTrue(map.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
        // lat and lng are read from the activity's fields, and a delta of 0 requires exact values.
        assertEquals(-19.927, map.lat, 0);
        assertEquals(-43.956, map.lng, 0);

        map.onSupportNavigateUp();
        assertTrue(map.isFinishing());
        GokResultActivity volta = AppDriver.next(map, GokResultActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The new result screen must show the same vehicle, so the search data survives going up
        // from the map.
        assertEquals("1002", GokSearchVehicleUpexTest.linhas(volta).get("VEICULO"));
    }
}
