// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

/** A InternalReference of the process model; ModelFactory.INSTANCE creates it. */
public interface InternalReference {
    Object getRefValue();
    void setRefValue(Object value);
}
