// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.process.DataLeafNode;

/** A UpdateProcessDataAction of the process model; ModelFactory.INSTANCE creates it. */
public interface UpdateProcessDataAction extends EventAction {
    DataLeafNode getDataLeafNode();
    void setDataLeafNode(DataLeafNode value);
    String getNewValue();
    void setNewValue(String value);
}
