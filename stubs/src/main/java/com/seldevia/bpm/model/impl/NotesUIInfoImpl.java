// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.Rectangle;
import com.seldevia.bpm.model.ui.TextStyle;

/** The bean behind {@link NotesUIInfo}: one field per feature, saved as java.beans XML. */
public class NotesUIInfoImpl extends ModelObject implements NotesUIInfo {
    private Rectangle rectangle;
    public Rectangle getRectangle() { return rectangle; }
    public void setRectangle(Rectangle value) { Rectangle old = rectangle; rectangle = value; fire("rectangle", old, value); }
    private TextStyle textStyle;
    public TextStyle getTextStyle() { return textStyle; }
    public void setTextStyle(TextStyle value) { TextStyle old = textStyle; textStyle = value; fire("textStyle", old, value); }
    private float transperancy;
    public float getTransperancy() { return transperancy; }
    public void setTransperancy(float value) { Float old = transperancy; transperancy = value; fire("transperancy", old, value); }
    private boolean borderOn;
    public boolean isBorderOn() { return borderOn; }
    public void setBorderOn(boolean value) { Boolean old = borderOn; borderOn = value; fire("borderOn", old, value); }
    private boolean bpmnStyle;
    public boolean isBpmnStyle() { return bpmnStyle; }
    public void setBpmnStyle(boolean value) { Boolean old = bpmnStyle; bpmnStyle = value; fire("bpmnStyle", old, value); }
}
