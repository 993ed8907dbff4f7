// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A MethodFailureOptions of the process model; ModelFactory.INSTANCE creates it. */
public interface MethodFailureOptions {
    FailureAction getAction();
    void setAction(FailureAction value);
    int getMaxRetry();
    void setMaxRetry(int value);
    int getRetryInterval();
    void setRetryInterval(int value);
}
