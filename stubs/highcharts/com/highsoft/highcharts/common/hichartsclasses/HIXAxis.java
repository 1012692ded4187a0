// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIXAxis {
    private HITitle title;
    private HILabels labels;
    private String type;
    private HICrosshair crosshair;

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    public void setLabels(HILabels labels) {
        this.labels = labels;
    }

    public HILabels getLabels() {
        return labels;
    }

    /**
     * This stub has no getType or getCrosshair, unlike the library class.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setCrosshair(HICrosshair crosshair) {
        this.crosshair = crosshair;
    }
}
