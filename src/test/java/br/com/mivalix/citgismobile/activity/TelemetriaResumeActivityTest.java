/*
 * Walks the telemetry panel from the filter through the totals, a vehicle list and a trip's
 * details to its chart. It then checks the chart's series and that the graph data survives a
 * Parcel round trip. A second test builds two summary screens with no filter extras, drives a few
 * lifecycle steps and passes if nothing throws. values and text read series points and view text
 * for the assertions.
 */
package br.com.mivalix.citgismobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.mivalix.citgismobile.AppDriver;
import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.TelemetriaGraphRetrofit;

@RunWith(RobolectricTestRunner.class)
public class TelemetriaResumeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
    }

    @Test
    public void telemetryPanelLeadsFromTotalsToTheTripChart() throws Exception {
        FilterActivity filter = FilterActivityTest.openFilter(R.id.nav_painel_telemtria).get();
        ((Spinner) filter.findViewById(R.id.spinner_sort)).setSelection(1);
        ((CheckBox) filter.findViewById(R.id.cb_filter)).setChecked(true);
        // With sort position 1 and the filter checkbox checked, continuing opens the summary
        // showing 3 trips, 7 alarms, score 32 and 1 under tv_frenagem.
        TelemetriaResumeActivity resume = AppDriver.tap(filter, R.id.continuar, TelemetriaResumeActivity.class);
        assertEquals("3", text(resume, R.id.tv_total_viagens_valor));
        assertEquals("7", text(resume, R.id.tv_total_alarmes_valor));
        assertEquals("32", text(resume, R.id.tv_pontuacao_valor));
        assertEquals("1", text(resume, R.id.tv_frenagem));

        // The braking icon opens the vehicle list. Row 0 there opens vehicle 1001's details, and
        // the graph icon of its first row opens the chart screen.
        resume.findViewById(R.id.iv_frenagem).performClick();
        TelemetriaListActivity list = AppDriver.next(resume, TelemetriaListActivity.class);
        assertTrue(list.getTitle().toString().startsWith("Telemetria - Veículos - "));
        FilterActivityTest.row(list.findViewById(R.id.rc_generic), 0).performClick();
        TelemetriaDetailsActivity details = AppDriver.next(list, TelemetriaDetailsActivity.class);
        assertEquals("1001", details.getTitle().toString());
        FilterActivityTest.row(details.findViewById(R.id.rc_telemetria_details), 0).findViewById(R.id.iv_graph).performClick();
        TelemetriaGraphActivity graph = AppDriver.next(details, TelemetriaGraphActivity.class);
        // Focus is reported by hand. Each poll then advances the main looper by 300 ms, so delayed
        // posts can run, until the first series has points.
        graph.onWindowFocusChanged(true);
        HIChartView chart = graph.findViewById(R.id.hc_telemetria);
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return !chart.getOptions().getSeries().get(0).getData().isEmpty();
        });

        // Series 0 and 1 hold numeric y values, and series 2 holds the alarm names under name.
        List<HISeries> series = chart.getOptions().getSeries();
        assertEquals(Arrays.asList("1400", "1600", "2600", "1900"), values(series.get(0), "y"));
        assertEquals(Arrays.asList("28", "35", "40", "62"), values(series.get(1), "y"));
        assertEquals(Arrays.asList("Frenagem brusca", "RPM acima do limite"), values(series.get(2), "name"));

        // Writes the stored graph to a Parcel, rewinds to position 0 so reading starts at the
        // first field, and rebuilds it through CREATOR. The alarm arrays must then be equal.
        Parcel parcel = Parcel.obtain();
        TempData.getTelemetriaGraph().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TelemetriaGraphRetrofit copy = (TelemetriaGraphRetrofit) TelemetriaGraphRetrofit.CREATOR.createFromParcel(parcel);
        assertEquals(TempData.getTelemetriaGraph().getArrayAlarme(), copy.getArrayAlarme());
    }

    @Test
    public void aSummaryOpenedWithoutItsFiltersShowsAnEmptyScreenOrCloses() {
        // No intent extras: the telemetry summary goes through setup, pause and resume, and the
        // alarm summary through create and destroy.
        Robolectric.buildActivity(TelemetriaResumeActivity.class).setup().pause().resume();
        Robolectric.buildActivity(AlarmesResumeActivity.class).create().destroy();
    }

    /**
     * Each point is a Gson JsonObject, and the value under key is read as a string, so a number
     * comes back as text such as "1400".
     */
    private static List<String> values(HISeries series, String key) {
        List<String> values = new ArrayList<>();
        for (Object point : series.getData()) values.add(((JsonObject) point).get(key).getAsString());
        return values;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
