// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIScatter extends HISeries {
    private Number pointStart;
    private HIMarker marker;

    public void setPointStart(Number pointStart) {
        this.pointStart = pointStart;
    }

    public void setMarker(HIMarker marker) {
        this.marker = marker;
    }

    public HIMarker getMarker() {
        return marker;
    }
}
