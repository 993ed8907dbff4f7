// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Color;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.bpm.model.ui.Rectangle;

/** The bean behind {@link Rectangle}: one field per feature, saved as java.beans XML. */
public class RectangleImpl extends ModelObject implements Rectangle {
    private Point leftTopPoint;
    public Point getLeftTopPoint() { return leftTopPoint; }
    public void setLeftTopPoint(Point value) { Point old = leftTopPoint; leftTopPoint = value; fire("leftTopPoint", old, value); }
    private int width;
    public int getWidth() { return width; }
    public void setWidth(int value) { Integer old = width; width = value; fire("width", old, value); }
    private int height;
    public int getHeight() { return height; }
    public void setHeight(int value) { Integer old = height; height = value; fire("height", old, value); }
    private Color lineColor;
    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color value) { Color old = lineColor; lineColor = value; fire("lineColor", old, value); }
}
