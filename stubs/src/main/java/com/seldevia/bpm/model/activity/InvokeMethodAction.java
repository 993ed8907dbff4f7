// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;

/** A InvokeMethodAction of the process model; ModelFactory.INSTANCE creates it. */
public interface InvokeMethodAction extends EventAction {
    ExternalReference getMethod();
    void setMethod(ExternalReference value);
    boolean isSaveResult();
    void setSaveResult(boolean value);
}
