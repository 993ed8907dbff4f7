// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.VariableCharacteristics;

/** The bean behind {@link VariableCharacteristics}: one field per feature, saved as java.beans XML. */
public class VariableCharacteristicsImpl extends ModelObject implements VariableCharacteristics {
    private boolean visible;
    public boolean isVisible() { return visible; }
    public void setVisible(boolean value) { Boolean old = visible; visible = value; fire("visible", old, value); }
    private boolean reportable;
    public boolean isReportable() { return reportable; }
    public void setReportable(boolean value) { Boolean old = reportable; reportable = value; fire("reportable", old, value); }
}
