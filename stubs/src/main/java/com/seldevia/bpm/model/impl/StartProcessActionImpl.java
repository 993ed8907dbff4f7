// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.StartProcessAction;
import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link StartProcessAction}: one field per feature, saved as java.beans XML. */
public class StartProcessActionImpl extends EventActionImpl implements StartProcessAction {
    private ExternalReference process;
    public ExternalReference getProcess() { return process; }
    public void setProcess(ExternalReference value) { ExternalReference old = process; process = value; fire("process", old, value); }
}
