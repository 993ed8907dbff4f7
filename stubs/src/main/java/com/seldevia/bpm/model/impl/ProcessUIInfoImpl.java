// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;

/** The bean behind {@link ProcessUIInfo}: one field per feature, saved as java.beans XML. */
public class ProcessUIInfoImpl extends ModelObject implements ProcessUIInfo {
    private ActivityUIInfo startActivityUIInfo;
    public ActivityUIInfo getStartActivityUIInfo() { return startActivityUIInfo; }
    public void setStartActivityUIInfo(ActivityUIInfo value) { ActivityUIInfo old = startActivityUIInfo; startActivityUIInfo = value; fire("startActivityUIInfo", old, value); }
    private ActivityUIInfo endActivityUIInfo;
    public ActivityUIInfo getEndActivityUIInfo() { return endActivityUIInfo; }
    public void setEndActivityUIInfo(ActivityUIInfo value) { ActivityUIInfo old = endActivityUIInfo; endActivityUIInfo = value; fire("endActivityUIInfo", old, value); }
    private SequenceFlowUIInfo endSequenceFlowUIInfo;
    public SequenceFlowUIInfo getEndSequenceFlowUIInfo() { return endSequenceFlowUIInfo; }
    public void setEndSequenceFlowUIInfo(SequenceFlowUIInfo value) { SequenceFlowUIInfo old = endSequenceFlowUIInfo; endSequenceFlowUIInfo = value; fire("endSequenceFlowUIInfo", old, value); }
}
