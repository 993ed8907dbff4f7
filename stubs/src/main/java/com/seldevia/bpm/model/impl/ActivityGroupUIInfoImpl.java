// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import com.seldevia.bpm.model.ui.Rectangle;
import com.seldevia.bpm.model.ui.TextStyle;

/** The bean behind {@link ActivityGroupUIInfo}: one field per feature, saved as java.beans XML. */
public class ActivityGroupUIInfoImpl extends ModelObject implements ActivityGroupUIInfo {
    private Rectangle rectangle;
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle value) { Rectangle old = rectangle; rectangle = value; fire("rectangle", old, value); }
    private TextStyle textStyle;
    public TextStyle getTextStyle() { return textStyle; }
    public void setTextStyle(TextStyle value) { TextStyle old = textStyle; textStyle = value; fire("textStyle", old, value); }
    private float transparency;
    public float getTransparency() { return transparency; }
    public void setTransparency(float value) { Float old = transparency; transparency = value; fire("transparency", old, value); }
    private boolean expanded;
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean value) { Boolean old = expanded; expanded = value; fire("expanded", old, value); }
    private String[] locations;
    public String[] getLocations() { return locations; }
    public void setLocations(String[] value) { String[] old = locations; locations = value; fire("locations", old, value); }
}
