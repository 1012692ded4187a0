// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

import java.util.ArrayList;

public class HISeries {
    private HIColor color;
    private String name;
    private String type;
    private ArrayList data;
    private HITooltip tooltip;
    private Number turboThreshold;

    /**
     * This stub has no getColor or getType, unlike the library's HISeries, so tests cannot read
     * these back.
     */
    public void setColor(HIColor color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    public ArrayList getData() {
        return data;
    }

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public HITooltip getTooltip() {
        return tooltip;
    }

    public void setTurboThreshold(Number turboThreshold) {
        this.turboThreshold = turboThreshold;
    }
}
