// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A SequenceFlowUIInfo of the process model; ModelFactory.INSTANCE creates it. */
public interface SequenceFlowUIInfo {
    Line getLine();
    void setLine(Line value);
    int getSrcActivityLocIndex();
    void setSrcActivityLocIndex(int value);
    int getDestActivityLocIndex();
    void setDestActivityLocIndex(int value);
    TextStyle getLabelStyle();
    void setLabelStyle(TextStyle value);
    String getLabelText();
    void setLabelText(String value);
    boolean isShowPackageNames();
    void setShowPackageNames(boolean value);
}
