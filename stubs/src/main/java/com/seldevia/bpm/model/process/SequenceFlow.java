// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;

/** A SequenceFlow of the process model; ModelFactory.INSTANCE creates it. */
public interface SequenceFlow {
    String getName();
    void setName(String value);
    FlowType getFlowType();
    void setFlowType(FlowType value);
    Activity getFrom();
    void setFrom(Activity value);
    Activity getTo();
    void setTo(Activity value);
    Process getParentProcess();
    void setParentProcess(Process value);
    SequenceFlowUIInfo getUiinfo();
    void setUiinfo(SequenceFlowUIInfo value);
}
