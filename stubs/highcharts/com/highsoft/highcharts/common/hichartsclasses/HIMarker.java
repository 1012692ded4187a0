// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIMarker {
    private Number radius;
    private String symbol;

    public void setRadius(Number radius) {
        this.radius = radius;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
