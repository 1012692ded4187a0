// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIPlotOptions {
    private HIScatter scatter;
    private HISeries series;

    public void setScatter(HIScatter scatter) {
        this.scatter = scatter;
    }

    public HIScatter getScatter() {
        return scatter;
    }

    public void setSeries(HISeries series) {
        this.series = series;
    }

    public HISeries getSeries() {
        return series;
    }
}
