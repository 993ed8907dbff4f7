// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

/** A VariableCharacteristics of the process model; ModelFactory.INSTANCE creates it. */
public interface VariableCharacteristics {
    boolean isVisible();
    void setVisible(boolean value);
    boolean isReportable();
    void setReportable(boolean value);
}
