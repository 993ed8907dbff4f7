// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.DataLeafNode;

/** The bean behind {@link DataLeafNode}: one field per feature, saved as java.beans XML. */
public class DataLeafNodeImpl extends ModelObject implements DataLeafNode {
    private String dataItem;
    public String getDataItem() { return dataItem; }
    public void setDataItem(String value) { String old = dataItem; dataItem = value; fire("dataItem", old, value); }
    private String attribute;
    public String getAttribute() { return attribute; }
    public void setAttribute(String value) { String old = attribute; attribute = value; fire("attribute", old, value); }
}
