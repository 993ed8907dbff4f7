// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Line;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.bpm.model.ui.TextStyle;

/** The bean behind {@link SequenceFlowUIInfo}: one field per feature, saved as java.beans XML. */
public class SequenceFlowUIInfoImpl extends ModelObject implements SequenceFlowUIInfo {
    private Line line;
    public Line getLine() { return line; }
    public void setLine(Line value) { Line old = line; line = value; fire("line", old, value); }
    private int srcActivityLocIndex;
    public int getSrcActivityLocIndex() { return srcActivityLocIndex; }
    public void setSrcActivityLocIndex(int value) { Integer old = srcActivityLocIndex; srcActivityLocIndex = value; fire("srcActivityLocIndex", old, value); }
    private int destActivityLocIndex;
    public int getDestActivityLocIndex() { return destActivityLocIndex; }
    public void setDestActivityLocIndex(int value) { Integer old = destActivityLocIndex; destActivityLocIndex = value; fire("destActivityLocIndex", old, value); }
    private TextStyle labelStyle;
    public TextStyle getLabelStyle() { return labelStyle; }
    public void setLabelStyle(TextStyle value) { TextStyle old = labelStyle; labelStyle = value; fire("labelStyle", old, value); }
    private String labelText;
    public String getLabelText() { return labelText; }
    public void setLabelText(String value) { String old = labelText; labelText = value; fire("labelText", old, value); }
    private boolean showPackageNames;
    public boolean isShowPackageNames() { return showPackageNames; }
    public void setShowPackageNames(boolean value) { Boolean old = showPackageNames; showPackageNames = value; fire("showPackageNames", old, value); }
}
