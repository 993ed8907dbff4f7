// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A Rectangle of the process model; ModelFactory.INSTANCE creates it. */
public interface Rectangle {
    Point getLeftTopPoint();
    void setLeftTopPoint(Point value);
    int getWidth();
    void setWidth(int value);
    int getHeight();
    void setHeight(int value);
    Color getLineColor();
    void setLineColor(Color value);
}
