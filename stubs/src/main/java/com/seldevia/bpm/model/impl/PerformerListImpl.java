// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.AssignmentPolicy;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerList;
import java.util.List;

/** The bean behind {@link PerformerList}: one field per feature, saved as java.beans XML. */
public class PerformerListImpl extends ModelObject implements PerformerList {
    private AssignmentPolicy assignmentPolicy;
    public AssignmentPolicy getAssignmentPolicy() { return assignmentPolicy; }
    public void setAssignmentPolicy(AssignmentPolicy value) { AssignmentPolicy old = assignmentPolicy; assignmentPolicy = value; fire("assignmentPolicy", old, value); }
    private ModelList<Performer> performers = new ModelList<Performer>(this, "performers");
    public List<Performer> getPerformers() { return performers; }
    public void setPerformers(List<Performer> value) { performers = new ModelList<Performer>(this, "performers", value); }
}
