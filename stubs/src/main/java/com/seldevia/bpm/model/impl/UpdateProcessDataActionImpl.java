// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.UpdateProcessDataAction;
import com.seldevia.bpm.model.process.DataLeafNode;

/** The bean behind {@link UpdateProcessDataAction}: one field per feature, saved as java.beans XML. */
public class UpdateProcessDataActionImpl extends EventActionImpl implements UpdateProcessDataAction {
    private DataLeafNode dataLeafNode;
    public DataLeafNode getDataLeafNode() { return dataLeafNode; }
    public void setDataLeafNode(DataLeafNode value) { DataLeafNode old = dataLeafNode; dataLeafNode = value; fire("dataLeafNode", old, value); }
    private String newValue;
    public String getNewValue() { return newValue; }
    public void setNewValue(String value) { String old = newValue; newValue = value; fire("newValue", old, value); }
}
