// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;

/** A StartProcessAction of the process model; ModelFactory.INSTANCE creates it. */
public interface StartProcessAction extends EventAction {
    ExternalReference getProcess();
    void setProcess(ExternalReference value);
}
