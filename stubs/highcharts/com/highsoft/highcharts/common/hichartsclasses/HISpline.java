// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HISpline extends HISeries {
    private Number lineWidth;
    private Number yAxis;

    public void setLineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setYAxis(Number yAxis) {
        this.yAxis = yAxis;
    }
}
