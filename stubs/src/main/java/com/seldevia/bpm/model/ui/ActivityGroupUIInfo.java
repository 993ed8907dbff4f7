// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A ActivityGroupUIInfo of the process model; ModelFactory.INSTANCE creates it. */
public interface ActivityGroupUIInfo {
    Rectangle getRectangle();
    void setRectangle(Rectangle value);
    TextStyle getTextStyle();
    void setTextStyle(TextStyle value);
    float getTransparency();
    void setTransparency(float value);
    boolean isExpanded();
    void setExpanded(boolean value);
    String[] getLocations();
    void setLocations(String[] value);
}
