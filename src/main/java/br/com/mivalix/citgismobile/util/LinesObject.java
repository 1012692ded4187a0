/*
 * Holds a list of text lines; the constructor keeps the given list rather than a copy, so later
 * changes to it show through getLines.
 */
package br.com.mivalix.citgismobile.util;

import java.util.ArrayList;

public class LinesObject {

    private ArrayList<String> lines;

    public LinesObject(ArrayList<String> lines) {
        this.lines = lines;
    }

    public ArrayList<String> getLines() {
        return lines;
    }
}
