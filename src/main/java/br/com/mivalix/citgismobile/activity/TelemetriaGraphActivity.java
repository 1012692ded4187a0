/*
 * Draws one trip's telemetry chart, with RPM and speed as lines and alarms as coloured points.
 * onCreate reads the trip from the intent and builds the whole chart layout with empty series.
 * When the window first gains focus, buscaDados looks up the logged-in user, asks
 * SingletonRetrofit for the graph data and shows the loading overlay. receiverTelemetria handles
 * the TELEMETRIA_GRAPH_ACTION reply: it takes the data from TempData, and mostraGrafico swaps in
 * filled series and reloads the chart. telemetriaGraph is the shared state between these steps; it
 * stays null until a valid reply arrives, and while it is null every focus gain sends a new
 * request.
 */
package br.com.mivalix.citgismobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.mivalix.citgismobile.R;
import br.com.mivalix.citgismobile.dbhelper.DBHelperMivalixTelemetria;
import br.com.mivalix.citgismobile.entity.User;
import br.com.mivalix.citgismobile.persistence.TempData;
import br.com.mivalix.citgismobile.retrofit.SingletonRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaGraphRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaTripRetrofit;

import com.google.gson.JsonObject;
import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIBoost;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIScatter;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HITime;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class TelemetriaGraphActivity extends AppCompatActivity {
    private HIChartView chartView;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Null until receiverTelemetria stores a valid reply; onWindowFocusChanged treats a non-null
     * value as "data already loaded".
     */
    private TelemetriaGraphRetrofit telemetriaGraph;
    /**
     * Read from the "telemetriaTrip" extra; its vehicle labels the chart title and its codViagem
     * selects the data to fetch.
     */
    private TelemetriaTripRetrofit telemetriaTrip = null;
    private RelativeLayout loading_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telemetria_graph);
        setTitle("Telemetria");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);


        loading_container = findViewById(R.id.loading_container);
        chartView = findViewById(R.id.hc_telemetria);

        // Without any extras the screen shows an error toast and closes at once, through the same
        // animated exit as the back button.
        if(getIntent().getExtras() != null){
            telemetriaTrip = getIntent().getParcelableExtra("telemetriaTrip");
            configuraGraficoVazio();
        }else{
            Toast.makeText(this, R.string.algo_errado, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Called after finish so the slide animation applies to this activity's closing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through up-navigation, so both exits use the same finish-and-slide
        // path.
        onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter("TELEMETRIA_GRAPH_ACTION");
        // Registered on every resume and unregistered in onPause, so replies are received only
        // while the activity is in front.
        localBroadcastManager.registerReceiver(receiverTelemetria, intentFilter);

    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause; a reply broadcast while paused is not received, so
        // telemetriaGraph stays null and the next focus gain fetches again.
        localBroadcastManager.unregisterReceiver(receiverTelemetria);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The fetch waits for window focus rather than onCreate; every focus gain repeats it until
        // telemetriaGraph is set.
        if(hasFocus){
            if(telemetriaGraph == null){
                buscaDados();
            }
        }
    }

    //PROCURA DADOS
    private void buscaDados() {
        try {
            // Picks the first User row flagged IS_LOGGED; its matricula and the trip's codViagem
            // identify the request.
            User user = DBHelperMivalixTelemetria.getInstance(getApplicationContext()).getDao(User.class).queryBuilder().where().eq("IS_LOGGED", true).queryForFirst();
            // No result comes back here; the activity then waits for the TELEMETRIA_GRAPH_ACTION
            // broadcast handled by receiverTelemetria.
            SingletonRetrofit.getInstance(getApplicationContext()).getGraphDataTelemetria(telemetriaTrip.getCodViagem(), user.getMatricula());
            // Set only after both calls return, so a SQLException leaves the overlay hidden and
            // shows the toast instead.
            loading_container.setVisibility(View.VISIBLE);
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "Algo deu errado!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds every chart option once, with empty series, so the title and axes render before data
     * arrives. mostraGrafico later replaces only the series list, so the axes, tooltip and time
     * settings set here stay in force.
     */
    private void configuraGraficoVazio(){
        chartView.setOptions(new HIOptions());

        chartView.getOptions().setTitle(new HITitle());
        chartView.getOptions().getTitle().setText("Velocidade x Rpm x Alarmes - Veículo " + telemetriaTrip.getVeiculo());

        chartView.getOptions().setExporting(new HIExporting());
        chartView.getOptions().getExporting().setEnabled(false);

        chartView.getOptions().setChart(new HIChart());
        // Zooming is limited to the x axis, which lets the user narrow the time range.
        chartView.getOptions().getChart().setZoomType("x");

        chartView.getOptions().setPlotOptions(new HIPlotOptions());

        chartView.getOptions().setBoost(new HIBoost());
        chartView.getOptions().getBoost().setUseGPUTranslations(true);

        chartView.getOptions().getPlotOptions().setScatter(new HIScatter());
        chartView.getOptions().getPlotOptions().getScatter().setPointStart(1);
        chartView.getOptions().getPlotOptions().getScatter().setMarker(new HIMarker());
        chartView.getOptions().getPlotOptions().getScatter().getMarker().setRadius(5);
        chartView.getOptions().getPlotOptions().getScatter().getMarker().setSymbol("circle");

        chartView.getOptions().getPlotOptions().setSeries(new HISeries());
        // A turboThreshold of 0 removes Highcharts' point-count limit for object-format points,
        // which the alarm points (JSON objects with their own colour) need.
        chartView.getOptions().getPlotOptions().getSeries().setTurboThreshold(0);

        HIXAxis hixAxis = new HIXAxis();
        hixAxis.setTitle(new HITitle());
        hixAxis.getTitle().setText("");
        hixAxis.setLabels(new HILabels());
        hixAxis.getLabels().setStyle(new HICSSObject());
        hixAxis.getLabels().getStyle().setFontSize("14px");
        // With a datetime axis, x values are read as millisecond timestamps and labelled as times.
        hixAxis.setType("datetime");
        hixAxis.setCrosshair(new HICrosshair());

        chartView.getOptions().setTime(new HITime());
        // Turning off UTC makes axis labels and tooltip times use the device's local time zone.
        chartView.getOptions().getTime().setUseUTC(false);

        chartView.getOptions().setXAxis(new ArrayList<>(Collections.singletonList(hixAxis)));

        //Y1 rpm
        HIYAxis hiyAxis = new HIYAxis();
        hiyAxis.setTitle(new HITitle());
        hiyAxis.getTitle().setText("RPM");
        hiyAxis.getTitle().setStyle(new HICSSObject());
        hiyAxis.getTitle().getStyle().setColor("#f45b5b");
        hiyAxis.getTitle().getStyle().setFontSize("14px");
        hiyAxis.setLabels(new HILabels());
        hiyAxis.getLabels().setStyle(new HICSSObject());
        hiyAxis.getLabels().getStyle().setColor("#f45b5b");
        hiyAxis.getLabels().getStyle().setFontSize("14px");
        hiyAxis.setMin(0.5);
        hiyAxis.setTickInterval(500);
        // Puts the RPM axis on the right, leaving the speed axis on the default left side.
        hiyAxis.setOpposite(true);

        //Y2 velocidade
        HIYAxis hiyAxis2 = new HIYAxis();
        hiyAxis2.setLabels(new HILabels());
        hiyAxis2.getLabels().setFormat("{value} Km/h");
        hiyAxis2.getLabels().setStyle(new HICSSObject());
        hiyAxis2.getLabels().getStyle().setColor("#7cb5ec");
        hiyAxis2.getLabels().getStyle().setFontSize("14px");
        hiyAxis2.setTitle(new HITitle());
        hiyAxis2.getTitle().setText("Velocidade");
        hiyAxis2.getTitle().setStyle(new HICSSObject());
        hiyAxis2.getTitle().getStyle().setColor("#7cb5ec");
        hiyAxis2.getTitle().getStyle().setFontSize("14px");
        hiyAxis2.setTickInterval(10);
        hiyAxis2.setMin(0.5);
        // With no grid lines here, only the RPM axis draws the horizontal grid, so the lines do
        // not overlap.
        hiyAxis2.setGridLineWidth(0);

        //Y3 Alarmes
        HIYAxis hiyAxis3 = new HIYAxis();
        hiyAxis3.setLabels(new HILabels());
        hiyAxis3.getLabels().setFormat("{value}");
        hiyAxis3.getLabels().setStyle(new HICSSObject());
        hiyAxis3.getLabels().getStyle().setColor("#787878");
        hiyAxis3.getLabels().getStyle().setFontSize("14px");
        hiyAxis3.setTitle(new HITitle());
        hiyAxis3.getTitle().setText("");
        hiyAxis3.getTitle().setStyle(new HICSSObject());
        hiyAxis3.getTitle().getStyle().setColor("#787878");
        hiyAxis3.getTitle().getStyle().setFontSize("14px");
        hiyAxis3.setOpposite(true);
        hiyAxis3.setGridLineWidth(0);

        // Array order fixes the axis indices that series refer to: 0 is RPM, 1 is speed, 2 is
        // alarms.
        HIYAxis[] yAxes = {hiyAxis, hiyAxis2, hiyAxis3};
        chartView.getOptions().setYAxis(new ArrayList<>(Arrays.asList(yAxes)));

        chartView.getOptions().setTooltip(new HITooltip());
        chartView.getOptions().getTooltip().setShared(true);
        // Shared tooltips show every series at the hovered x, with hours, minutes and seconds as
        // the header.
        chartView.getOptions().getTooltip().setXDateFormat("%H:%M:%S");


        HISpline hispline = new HISpline();
        hispline.setColor(HIColor.initWithRGBA(244, 91, 91, 1d));
        hispline.setName("RPM");
        hispline.setType("spline");
        hispline.setLineWidth(1);
        // Empty data lists let the chart render its frame before the request completes.
        hispline.setData(new ArrayList());

        HISpline hispline2 = new HISpline();
        hispline2.setColor(HIColor.initWithRGBA(124, 181, 236, 1d));
        hispline2.setName("Velocidade");
        hispline2.setType("spline");
        hispline2.setLineWidth(1);
        // Index 1 binds this series to the speed axis, following the order of yAxes.
        hispline2.setYAxis(1);
        hispline2.setTooltip(new HITooltip());
        hispline2.getTooltip().setValueSuffix(" km/h");
        hispline2.setData(new ArrayList());

        HIScatter hiScatter3 = new HIScatter();
        hiScatter3.setColor( HIColor.initWithRGBA(120, 120, 120, 1d));
        hiScatter3.setName("Alarmes");
        hiScatter3.setType("scatter");
        hiScatter3.setMarker(new HIMarker());
        hiScatter3.getMarker().setRadius(5);
        hiScatter3.getMarker().setSymbol("circle");
        hiScatter3.setTooltip(new HITooltip());
        hiScatter3.getTooltip().setShared(true);
        hiScatter3.getTooltip().setUseHTML(true);
        hiScatter3.getTooltip().setXDateFormat("%H:%M:%S");
        // The header opens an HTML table that the footer closes; each point adds one row with its
        // alarm code (y) and name.
        hiScatter3.getTooltip().setHeaderFormat("<small>Hora Alarme - {point.x:%H:%M:%S}<br/></small><table>");
        hiScatter3.getTooltip().setPointFormat("<tr><td style=\"color: {series.color}\">Alarme: </td><td style=\"text-align: right\"><b>{point.y}</b> - {point.name} </td></tr>");

        hiScatter3.getTooltip().setFooterFormat("</table>");
        hiScatter3.setData(new ArrayList());

        chartView.getOptions().setSeries(new ArrayList());
        chartView.getOptions().getSeries().addAll(Arrays.asList(hispline, hispline2, hiScatter3));
    }

    /**
     * Rebuilds the three series with the same styling as configuraGraficoVazio and fills them from
     * telemetriaGraph, which must already be set. Only the series list is replaced; all other
     * options stay as configured.
     */
    private void mostraGrafico(){
        HISpline hispline = new HISpline();
        hispline.setColor(HIColor.initWithRGBA(244, 91, 91, 1d));
        hispline.setName("RPM");
        hispline.setType("spline");
        hispline.setLineWidth(1);
        hispline.setData(new ArrayList(telemetriaGraph.getArrayRpm()));

        HISpline hispline2 = new HISpline();
        hispline2.setColor(HIColor.initWithRGBA(124, 181, 236, 1d));
        hispline2.setName("Velocidade");
        hispline2.setType("spline");
        hispline2.setLineWidth(1);
        hispline2.setYAxis(1);
        hispline2.setTooltip(new HITooltip());
        hispline2.getTooltip().setValueSuffix(" km/h");
        hispline2.setData(new ArrayList(telemetriaGraph.getArrayVel()));

        HIScatter hiScatter3 = new HIScatter();
        hiScatter3.setColor( HIColor.initWithRGBA(120, 120, 120, 1d));
        hiScatter3.setName("Alarmes");
        hiScatter3.setType("scatter");
        hiScatter3.setMarker(new HIMarker());
        hiScatter3.getMarker().setRadius(5);
        hiScatter3.getMarker().setSymbol("circle");
        hiScatter3.setTooltip(new HITooltip());
        hiScatter3.getTooltip().setShared(true);
        hiScatter3.getTooltip().setUseHTML(true);
        hiScatter3.getTooltip().setXDateFormat("%H:%M:%S");
        hiScatter3.getTooltip().setHeaderFormat("<small>Hora Alarme - {point.x:%H:%M:%S}<br/></small><table>");
        hiScatter3.getTooltip().setPointFormat("<tr><td style=\"color: {series.color}\">Alarme: </td>" +
                "<td style=\"text-align: right\"><b>{point.y}</b> - {point.name} </td></tr>");
        hiScatter3.getTooltip().setFooterFormat("</table>");

        // Each element is cast to JsonObject and must have an integer "y", read as the alarm code.
        ArrayList arrayAlarme = telemetriaGraph.getArrayAlarme();

        //cores customizadas para cada um dos alarmes
        String[] arrayCores = {"#f45b5b", "#7cb5ec", "#787878", "#f7a35c", "#8085e9", "#f15c80", "#e4d354", "#2b908f", "#f45b5b", "#91e8e1"};

        //atribuindo cores aos pontos - esse mapa sincroniza alarme e cor pois alguns alarmes podem repetir
        HashMap<Integer, String> mapCores = new HashMap<>();
        // posCor starts at 1, so the first distinct code gets arrayCores[1]; for example, codes 7,
        // 3, 7, 5 get indices 1, 2, 1 and 3. The 10th distinct code reaches index 0 (10 % 10), and
        // later codes wrap around to the start of the palette.
        int posCor = 1, indiceCor;
        for (Object item : arrayAlarme) {
            JsonObject ponto = (JsonObject)item;
            indiceCor = posCor % arrayCores.length; //indiceCor sera o residual da divisao da posicao atual das cores com o maximo para nao haver estouro na troca
            int y = ponto.get("y").getAsInt();//codAlarme

            // posCor advances only for a new code, so repeated alarms keep the colour of their
            // first occurrence.
            if(!mapCores.containsKey(y)){
                mapCores.put(y, arrayCores[indiceCor]);
                posCor++;//proxima posicao de cor
            }

            // Changes the JsonObject in place, so the points held by telemetriaGraph carry the
            // colour too; the copy made below holds the same objects.
            ponto.addProperty("color", mapCores.get(y));//atribui a cor correspondente ao alarme
        }

        hiScatter3.setData(new ArrayList(arrayAlarme));

        chartView.getOptions().setSeries(new ArrayList());
        chartView.getOptions().getSeries().addAll(Arrays.asList(hispline, hispline2, hiScatter3));


        // Needed for the replaced series to be drawn; setting options alone does not redraw the
        // view.
        chartView.reload(); //reload do gráfico após receber os dados

        //aguarda o gráfico atualizar e depois desliga o loading
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_container.setVisibility(View.GONE);
            }
        }, 1500);
    }

    //RECEIVER
    BroadcastReceiver receiverTelemetria = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra counts as false, so a broadcast without validInfo closes the screen.
            boolean validInfo = intent.getBooleanExtra("validInfo", false);
            if (validInfo) {
                // The payload comes from TempData, not from the intent; the broadcast only signals
                // whether it is valid.
                telemetriaGraph = TempData.getTelemetriaGraph();
                // mostraGrafico runs 250 ms later on the main thread via the Handler, not inside
                // onReceive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mostraGrafico();
                    }
                }, 250);
            }else{
                // An invalid reply closes the screen through the same animated exit as a back
                // press.
                onBackPressed();
            }
        }
    };
}
