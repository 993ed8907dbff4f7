// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A NotesUIInfo of the process model; ModelFactory.INSTANCE creates it. */
public interface NotesUIInfo {
    Rectangle getRectangle();
    void setRectangle(Rectangle value);
    TextStyle getTextStyle();
    void setTextStyle(TextStyle value);
    float getTransperancy();
    void setTransperancy(float value);
    boolean isBorderOn();
    void setBorderOn(boolean value);
    boolean isBpmnStyle();
    void setBpmnStyle(boolean value);
}
