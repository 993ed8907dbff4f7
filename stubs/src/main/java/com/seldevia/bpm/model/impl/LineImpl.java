// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Color;
import com.seldevia.bpm.model.ui.Line;
import com.seldevia.bpm.model.ui.LineStyle;
import com.seldevia.bpm.model.ui.Point;
import java.util.List;

/** The bean behind {@link Line}: one field per feature, saved as java.beans XML. */
public class LineImpl extends ModelObject implements Line {
    private boolean multiSegment;
    public boolean isMultiSegment() { return multiSegment; }
    public void setMultiSegment(boolean value) { Boolean old = multiSegment; multiSegment = value; fire("multiSegment", old, value); }
    private LineStyle style;
    public LineStyle getStyle() { return style; }
    public void setStyle(LineStyle value) { LineStyle old = style; style = value; fire("style", old, value); }
    private Color color;
    public Color getColor() { return color; }
    public void setColor(Color value) { Color old = color; color = value; fire("color", old, value); }
    private ModelList<Point> points = new ModelList<Point>(this, "points");
    public List<Point> getPoints() { return points; }
    public void setPoints(List<Point> value) { points = new ModelList<Point>(this, "points", value); }
}
