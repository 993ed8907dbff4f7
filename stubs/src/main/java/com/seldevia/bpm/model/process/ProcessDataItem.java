// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

/** A ProcessDataItem of the process model; ModelFactory.INSTANCE creates it. */
public interface ProcessDataItem {
    String getName();
    void setName(String value);
}
