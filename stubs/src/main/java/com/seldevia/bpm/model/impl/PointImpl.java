// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Point;

/** The bean behind {@link Point}: one field per feature, saved as java.beans XML. */
public class PointImpl extends ModelObject implements Point {
    private int x;
    public int getX() { return x; }
    public void setX(int value) { Integer old = x; x = value; fire("x", old, value); }
    private int y;
    public int getY() { return y; }
    public void setY(int value) { Integer old = y; y = value; fire("y", old, value); }
}
