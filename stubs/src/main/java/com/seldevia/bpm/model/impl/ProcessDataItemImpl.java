// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.ProcessDataItem;

/** The bean behind {@link ProcessDataItem}: one field per feature, saved as java.beans XML. */
public class ProcessDataItemImpl extends ModelObject implements ProcessDataItem {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
}
