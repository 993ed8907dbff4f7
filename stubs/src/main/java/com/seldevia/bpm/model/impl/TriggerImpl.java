// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Trigger;

/** The bean behind {@link Trigger}: one field per feature, saved as java.beans XML. */
public class TriggerImpl extends ModelObject implements Trigger {
    private int numOfInputFlows;
    public int getNumOfInputFlows() { return numOfInputFlows; }
    public void setNumOfInputFlows(int value) { Integer old = numOfInputFlows; numOfInputFlows = value; fire("numOfInputFlows", old, value); }
    private String expectedEventName;
    public String getExpectedEventName() { return expectedEventName; }
    public void setExpectedEventName(String value) { String old = expectedEventName; expectedEventName = value; fire("expectedEventName", old, value); }
    private boolean repeatableInvoke;
    public boolean isRepeatableInvoke() { return repeatableInvoke; }
    public void setRepeatableInvoke(boolean value) { Boolean old = repeatableInvoke; repeatableInvoke = value; fire("repeatableInvoke", old, value); }
}
