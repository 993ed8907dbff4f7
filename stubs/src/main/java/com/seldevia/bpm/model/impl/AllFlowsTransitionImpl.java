// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.AllFlowsTransition;

/** The bean behind {@link AllFlowsTransition}: one field per feature, saved as java.beans XML. */
public class AllFlowsTransitionImpl extends TransitionImpl implements AllFlowsTransition {
    private int minNumOfPerformersToCompleteTask;
    public int getMinNumOfPerformersToCompleteTask() { return minNumOfPerformersToCompleteTask; }
    public void setMinNumOfPerformersToCompleteTask(int value) { Integer old = minNumOfPerformersToCompleteTask; minNumOfPerformersToCompleteTask = value; fire("minNumOfPerformersToCompleteTask", old, value); }
}
