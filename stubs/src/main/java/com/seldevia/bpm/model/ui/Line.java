// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

import java.util.List;

/** A Line of the process model; ModelFactory.INSTANCE creates it. */
public interface Line {
    boolean isMultiSegment();
    void setMultiSegment(boolean value);
    LineStyle getStyle();
    void setStyle(LineStyle value);
    Color getColor();
    void setColor(Color value);
    List<Point> getPoints();
}
