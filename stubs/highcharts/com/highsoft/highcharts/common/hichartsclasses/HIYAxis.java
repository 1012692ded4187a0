// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HIYAxis {
    private HITitle title;
    private HILabels labels;
    private Number min;
    private Number tickInterval;
    private Boolean opposite;
    private Number gridLineWidth;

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
     * From here on this stub has setters only; the library's HIYAxis also has getMin and matching
     * getters.
     */
    public void setMin(Number min) {
        this.min = min;
    }

    public void setTickInterval(Number tickInterval) {
        this.tickInterval = tickInterval;
    }

    public void setOpposite(Boolean opposite) {
        this.opposite = opposite;
    }

    public void setGridLineWidth(Number gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }
}
