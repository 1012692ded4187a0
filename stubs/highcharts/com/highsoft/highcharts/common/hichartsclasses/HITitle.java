// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITitle {
    private String text;
    private HICSSObject style;

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(HICSSObject style) {
        this.style = style;
    }

    public HICSSObject getStyle() {
        return style;
    }
}
