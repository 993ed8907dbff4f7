// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Group;
import com.seldevia.bpm.model.activity.GroupPolicy;

/** The bean behind {@link Group}: one field per feature, saved as java.beans XML. */
public class GroupImpl extends PerformerImpl implements Group {
    private GroupPolicy policy;
    public GroupPolicy getPolicy() { return policy; }
    public void setPolicy(GroupPolicy value) { GroupPolicy old = policy; policy = value; fire("policy", old, value); }
}
