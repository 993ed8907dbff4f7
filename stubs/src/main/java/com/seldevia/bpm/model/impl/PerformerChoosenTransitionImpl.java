// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ManualTransitionType;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;

/** The bean behind {@link PerformerChoosenTransition}: one field per feature, saved as java.beans XML. */
public class PerformerChoosenTransitionImpl extends TransitionImpl implements PerformerChoosenTransition {
    private int minNumOfPerformersToCompleteTask;
    public int getMinNumOfPerformersToCompleteTask() { return minNumOfPerformersToCompleteTask; }
    public void setMinNumOfPerformersToCompleteTask(int value) { Integer old = minNumOfPerformersToCompleteTask; minNumOfPerformersToCompleteTask = value; fire("minNumOfPerformersToCompleteTask", old, value); }
    private int maxNumOfSelectableActivities;
    public int getMaxNumOfSelectableActivities() { return maxNumOfSelectableActivities; }
    public void setMaxNumOfSelectableActivities(int value) { Integer old = maxNumOfSelectableActivities; maxNumOfSelectableActivities = value; fire("maxNumOfSelectableActivities", old, value); }
    private ManualTransitionType transitionType;
    public ManualTransitionType getTransitionType() { return transitionType; }
    public void setTransitionType(ManualTransitionType value) { ManualTransitionType old = transitionType; transitionType = value; fire("transitionType", old, value); }
}
