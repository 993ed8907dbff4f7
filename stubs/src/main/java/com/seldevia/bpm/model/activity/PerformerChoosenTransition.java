// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A PerformerChoosenTransition of the process model; ModelFactory.INSTANCE creates it. */
public interface PerformerChoosenTransition extends Transition {
    int getMinNumOfPerformersToCompleteTask();
    void setMinNumOfPerformersToCompleteTask(int value);
    int getMaxNumOfSelectableActivities();
    void setMaxNumOfSelectableActivities(int value);
    ManualTransitionType getTransitionType();
    void setTransitionType(ManualTransitionType value);
}
