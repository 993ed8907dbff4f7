// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A PerformerOperation of the process model; ModelFactory.INSTANCE creates it. */
public interface PerformerOperation {
    boolean isCanDelegateWork();
    void setCanDelegateWork(boolean value);
    boolean isCanSomeoneRepeatThisActivity();
    void setCanSomeoneRepeatThisActivity(boolean value);
    boolean isSignOffRequired();
    void setSignOffRequired(boolean value);
    DelegationFailureOptions getDelegationFailureOption();
    void setDelegationFailureOption(DelegationFailureOptions value);
}
