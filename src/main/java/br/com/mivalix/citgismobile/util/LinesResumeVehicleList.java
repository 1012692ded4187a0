/*
 * Same line holder as LinesObject, but replaceable through setLines. Both the constructor and the
 * setter store the list reference as given, without copying.
 */
package br.com.mivalix.citgismobile.util;

import java.util.ArrayList;

public class LinesResumeVehicleList {

    private ArrayList<String> lines;

    public LinesResumeVehicleList(ArrayList<String> lines) {
        this.lines = lines;
    }

    public ArrayList<String> getLines() {
        return lines;
    }

    public void setLines(ArrayList<String> lines) {
        this.lines = lines;
    }
}
