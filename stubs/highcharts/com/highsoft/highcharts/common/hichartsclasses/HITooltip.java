// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common.hichartsclasses;

public class HITooltip {
    private Boolean shared;
    private String xDateFormat;
    private String valueSuffix;
    private Boolean useHTML;
    private String headerFormat;
    private String pointFormat;
    private String footerFormat;

    /**
     * This stub has setters only, so nothing set here can be read back; the library's HITooltip
     * also has getters.
     */
    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public void setXDateFormat(String xDateFormat) {
        this.xDateFormat = xDateFormat;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }

    public void setHeaderFormat(String headerFormat) {
        this.headerFormat = headerFormat;
    }

    public void setPointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
    }

    public void setFooterFormat(String footerFormat) {
        this.footerFormat = footerFormat;
    }
}
