// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Color;

/** The bean behind {@link Color}: one field per feature, saved as java.beans XML. */
public class ColorImpl extends ModelObject implements Color {
    private int red;
    public int getRed() { return red; }
    public void setRed(int value) { Integer old = red; red = value; fire("red", old, value); }
    private int green;
    public int getGreen() { return green; }
    public void setGreen(int value) { Integer old = green; green = value; fire("green", old, value); }
    private int blue;
    public int getBlue() { return blue; }
    public void setBlue(int value) { Integer old = blue; blue = value; fire("blue", old, value); }
}
