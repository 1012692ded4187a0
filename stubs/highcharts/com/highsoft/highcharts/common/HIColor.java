// Stand-in for the Highcharts Android library (com.highsoft.highcharts): keeps what is set, draws nothing.
package com.highsoft.highcharts.common;

public class HIColor {
    private String rgba;

    public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
        HIColor color = new HIColor();
        color.rgba = "rgba(" + red + ", " + green + ", " + blue + ", " + alpha + ")";
        return color;
    }
}
