// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.CorrelationSet;
import com.seldevia.bpm.model.process.DataLeafNode;
import java.util.List;

/** The bean behind {@link CorrelationSet}: one field per feature, saved as java.beans XML. */
public class CorrelationSetImpl extends ModelObject implements CorrelationSet {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private ModelList<DataLeafNode> members = new ModelList<DataLeafNode>(this, "members");
    public List<DataLeafNode> getMembers() { return members; }
    public void setMembers(List<DataLeafNode> value) { members = new ModelList<DataLeafNode>(this, "members", value); }

}
