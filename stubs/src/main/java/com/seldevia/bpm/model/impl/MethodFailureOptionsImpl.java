// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.FailureAction;
import com.seldevia.bpm.model.activity.MethodFailureOptions;

/** The bean behind {@link MethodFailureOptions}: one field per feature, saved as java.beans XML. */
public class MethodFailureOptionsImpl extends ModelObject implements MethodFailureOptions {
    private FailureAction action;
    public FailureAction getAction() { return action; }
    public void setAction(FailureAction value) { FailureAction old = action; action = value; fire("action", old, value); }
    private int maxRetry;
    public int getMaxRetry() { return maxRetry; }
    public void setMaxRetry(int value) { Integer old = maxRetry; maxRetry = value; fire("maxRetry", old, value); }
    private int retryInterval;
    public int getRetryInterval() { return retryInterval; }
    public void setRetryInterval(int value) { Integer old = retryInterval; retryInterval = value; fire("retryInterval", old, value); }
}
