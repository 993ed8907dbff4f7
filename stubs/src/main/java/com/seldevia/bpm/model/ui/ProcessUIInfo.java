// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A ProcessUIInfo of the process model; ModelFactory.INSTANCE creates it. */
public interface ProcessUIInfo {
    ActivityUIInfo getStartActivityUIInfo();
    void setStartActivityUIInfo(ActivityUIInfo value);
    ActivityUIInfo getEndActivityUIInfo();
    void setEndActivityUIInfo(ActivityUIInfo value);
    SequenceFlowUIInfo getEndSequenceFlowUIInfo();
    void setEndSequenceFlowUIInfo(SequenceFlowUIInfo value);
}
