// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.InvokeMethodAction;
import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link InvokeMethodAction}: one field per feature, saved as java.beans XML. */
public class InvokeMethodActionImpl extends EventActionImpl implements InvokeMethodAction {
    private ExternalReference method;
    public ExternalReference getMethod() { return method; }
    public void setMethod(ExternalReference value) { ExternalReference old = method; method = value; fire("method", old, value); }
    private boolean saveResult;
    public boolean isSaveResult() { return saveResult; }
    public void setSaveResult(boolean value) { Boolean old = saveResult; saveResult = value; fire("saveResult", old, value); }
}
