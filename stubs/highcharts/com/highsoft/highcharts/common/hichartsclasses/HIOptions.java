// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

public class HIOptions {
    private HITitle title;
    private HIExporting exporting;
    private HIChart chart;
    private HIPlotOptions plotOptions;
    private HIBoost boost;
    private HITime time;
    private HITooltip tooltip;
    private ArrayList<HIXAxis> xAxis;
    private ArrayList<HIYAxis> yAxis;
    private ArrayList<HISeries> series;

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setExporting(HIExporting exporting) {
        this.exporting = exporting;
    }

    public HIExporting getExporting() {
        return exporting;
    }

    public void setChart(HIChart chart) {
        this.chart = chart;
    }

    public HIChart getChart() {
        return chart;
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    public HIPlotOptions getPlotOptions() {
        return plotOptions;
    }

    public void setBoost(HIBoost boost) {
        this.boost = boost;
    }

    public HIBoost getBoost() {
        return boost;
    }

    public void setTime(HITime time) {
        this.time = time;
    }

    public HITime getTime() {
        return time;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public HITooltip getTooltip() {
        return tooltip;
    }

    /**
     * This stub has no getter for xAxis, nor for yAxis at the next setter, so tests cannot read
     * the axes back; the library's HIOptions has getXAxis and getYAxis.
     */
    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        this.yAxis = yAxis;
    }

    public void setSeries(ArrayList<HISeries> series) {
        this.series = series;
    }

    public ArrayList<HISeries> getSeries() {
        return series;
    }
}
