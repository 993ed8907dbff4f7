// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

/** A DataLeafNode of the process model; ModelFactory.INSTANCE creates it. */
public interface DataLeafNode {
    String getDataItem();
    void setDataItem(String value);
    String getAttribute();
    void setAttribute(String value);
}
