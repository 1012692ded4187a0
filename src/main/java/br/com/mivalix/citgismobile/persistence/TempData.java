/*
 * Process-wide holding area for data fetched from the server (alarms, trips, filter options, user
 * selections and panel results) so that one screen can store it and another read it without
 * passing it along. Every field is static, so a value stays until it is replaced or the process
 * ends. List getters hide the unset state behind a fresh empty list, while the panel and graph
 * getters return null when nothing was stored.
 */
package br.com.mivalix.citgismobile.persistence;

import br.com.mivalix.citgismobile.retrofit.AlarmeRetrofit;
import br.com.mivalix.citgismobile.retrofit.AlarmesPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.CompaniesRetrofit;
import br.com.mivalix.citgismobile.retrofit.LinesRetrofit;
import br.com.mivalix.citgismobile.retrofit.PerformancePanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.StationsRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaGraphRetrofit;
import br.com.mivalix.citgismobile.retrofit.TelemetriaPanelRetrofit;
import br.com.mivalix.citgismobile.retrofit.TripRetrofit;

import java.util.ArrayList;

public class TempData {

    /**
     * Each field stays null until its setter is called; the setters keep the caller's list itself,
     * so later changes made through that list are seen by every reader.
     */
    private static ArrayList<AlarmeRetrofit> alarmesCiv;
    private static ArrayList<TripRetrofit> pgvList;
    private static ArrayList<StationsRetrofit> stationsFilterPgv;

    private static ArrayList<CompaniesRetrofit> selectedCompaniesPgv;
    private static ArrayList<LinesRetrofit> selectedLinesPgv;
    private static ArrayList<StationsRetrofit> selectedStationsPgv;
    private static ArrayList<CompaniesRetrofit> companiesFilterPgv;
    private static ArrayList<LinesRetrofit> linesFilterPgv;
    private static AlarmesPanelRetrofit alarmesPanel;
    private static TelemetriaPanelRetrofit telemetriaPanel;
    private static TelemetriaGraphRetrofit telemetriaGraph;
    private static ArrayList<PerformancePanelRetrofit> performancePanelList;

    /**
     * Returns a new empty list when nothing is stored, so callers can iterate without a null
     * check; items added to that empty list are lost, because it is not kept in the field.
     */
    public static ArrayList<AlarmeRetrofit> getAlarmesCiv() {
        if (alarmesCiv == null)
            return new ArrayList<>();
        return alarmesCiv;
    }

    /**
     * Passing null puts the field back in the unset state, after which the getter again hands out
     * fresh empty lists.
     */
    public static void setAlarmesCiv(ArrayList<AlarmeRetrofit> alarmesCiv) {
        TempData.alarmesCiv = alarmesCiv;
    }

    public static ArrayList<TripRetrofit> getPgvList() {
        if (pgvList == null)
            return new ArrayList<>();
        return pgvList;
    }

    public static void setPgvList(ArrayList<TripRetrofit> pgvList) {
        TempData.pgvList = pgvList;
    }

    public static ArrayList<StationsRetrofit> getStationsFilterPgv() {
        if (stationsFilterPgv == null)
            return new ArrayList<>();
        return stationsFilterPgv;
    }

    public static void setStationsFilterPgv(ArrayList<StationsRetrofit> stationsFilterPgv) {
        TempData.stationsFilterPgv = stationsFilterPgv;
    }

    public static ArrayList<CompaniesRetrofit> getSelectedCompaniesPgv() {
        if (selectedCompaniesPgv == null)
            return new ArrayList<>();
        return selectedCompaniesPgv;
    }

    public static void setSelectedCompaniesPgv(ArrayList<CompaniesRetrofit> selectedCompaniesPgv) {
        TempData.selectedCompaniesPgv = selectedCompaniesPgv;
    }

    public static ArrayList<LinesRetrofit> getSelectedLinesPgv() {
        if (selectedLinesPgv == null)
            return new ArrayList<>();
        return selectedLinesPgv;
    }

    public static void setSelectedLinesPgv(ArrayList<LinesRetrofit> selectedLinesPgv) {
        TempData.selectedLinesPgv = selectedLinesPgv;
    }

    public static ArrayList<StationsRetrofit> getSelectedStationsPgv() {
        if (selectedStationsPgv == null)
            return new ArrayList<>();
        return selectedStationsPgv;
    }

    public static void setSelectedStationsPgv(ArrayList<StationsRetrofit> selectedStationsPgv) {
        TempData.selectedStationsPgv = selectedStationsPgv;
    }

    public static ArrayList<CompaniesRetrofit> getCompaniesFilterPgv() {
        if (companiesFilterPgv == null)
            return new ArrayList<>();
        return companiesFilterPgv;
    }

    public static void setCompaniesFilterPgv(ArrayList<CompaniesRetrofit> companiesFilterPgv) {
        TempData.companiesFilterPgv = companiesFilterPgv;
    }

    public static ArrayList<LinesRetrofit> getLinesFilterPgv() {
        if (linesFilterPgv == null)
            return new ArrayList<>();
        return linesFilterPgv;
    }

    public static void setLinesFilterPgv(ArrayList<LinesRetrofit> linesFilterPgv) {
        TempData.linesFilterPgv = linesFilterPgv;
    }

    /**
     * Unlike the list getters, this getter and the telemetry panel and graph getters return null
     * until their setters run, so callers must check before use.
     */
    public static AlarmesPanelRetrofit getAlarmesPanel() {
        return alarmesPanel;
    }

    public static void setAlarmesPanel(AlarmesPanelRetrofit alarmesPanel) {
        TempData.alarmesPanel = alarmesPanel;
    }

    public static TelemetriaPanelRetrofit getTelemetriaPanel() {
        return telemetriaPanel;
    }

    public static void setTelemetriaPanel(TelemetriaPanelRetrofit telemetriaPanel) {
        TempData.telemetriaPanel = telemetriaPanel;
    }

    public static TelemetriaGraphRetrofit getTelemetriaGraph() {
        return telemetriaGraph;
    }

    public static void setTelemetriaGraph(TelemetriaGraphRetrofit telemetriaGraph) {
        TempData.telemetriaGraph = telemetriaGraph;
    }

    public static void setPerformancePanelList(ArrayList<PerformancePanelRetrofit> performancePanelList) {
        TempData.performancePanelList = performancePanelList;
    }

    /**
     * Follows the same pattern as the other list getters: the stored list when set, otherwise a
     * new empty one.
     */
    public static ArrayList<PerformancePanelRetrofit> getPerformancePanelList() {
        if (performancePanelList == null)
            return new ArrayList<>();
        return performancePanelList;
    }


}
