// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A Trigger of the process model; ModelFactory.INSTANCE creates it. */
public interface Trigger {
    int getNumOfInputFlows();
    void setNumOfInputFlows(int value);
    String getExpectedEventName();
    void setExpectedEventName(String value);
    boolean isRepeatableInvoke();
    void setRepeatableInvoke(boolean value);
}
