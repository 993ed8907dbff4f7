// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.common.ExternalReference;

/** A Variable of the process model; ModelFactory.INSTANCE creates it. */
public interface Variable extends ProcessDataItem {
    ExternalReference getAcl();
    void setAcl(ExternalReference value);
}
