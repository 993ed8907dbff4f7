// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import java.util.List;

/** A PerformerList of the process model; ModelFactory.INSTANCE creates it. */
public interface PerformerList {
    AssignmentPolicy getAssignmentPolicy();
    void setAssignmentPolicy(AssignmentPolicy value);
    List<Performer> getPerformers();
}
