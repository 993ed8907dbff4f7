// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import java.beans.Transient;

/** The bean behind {@link SequenceFlow}: one field per feature, saved as java.beans XML. */
public class SequenceFlowImpl extends ModelObject implements SequenceFlow {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private FlowType flowType;
    public FlowType getFlowType() { return flowType; }
    public void setFlowType(FlowType value) { FlowType old = flowType; flowType = value; fire("flowType", old, value); }
    private Activity from;
    public Activity getFrom() { return from; }
    private Activity to;
    public Activity getTo() { return to; }
    private Process parentProcess;
    @Transient public Process getParentProcess() { return parentProcess; }
    public void setParentProcess(Process value) { Process old = parentProcess; parentProcess = value; fire("parentProcess", old, value); }
    private SequenceFlowUIInfo uiinfo;
    public SequenceFlowUIInfo getUiinfo() { return uiinfo; }
    public void setUiinfo(SequenceFlowUIInfo value) { SequenceFlowUIInfo old = uiinfo; uiinfo = value; fire("uiinfo", old, value); }

    public void setFrom(Activity value) {
        Activity old = from;
        if (old == value) {
            return;
        }
        from = value;
        if (old != null) {
            old.getDestFlows().remove(this);
        }
        if (value != null && !value.getDestFlows().contains(this)) {
            value.getDestFlows().add(this);
        }
        fire("from", old, value);
    }

    public void setTo(Activity value) {
        Activity old = to;
        if (old == value) {
            return;
        }
        to = value;
        if (old != null) {
            old.getSourceFlows().remove(this);
        }
        if (value != null && !value.getSourceFlows().contains(this)) {
            value.getSourceFlows().add(this);
        }
        fire("to", old, value);
    }
}
