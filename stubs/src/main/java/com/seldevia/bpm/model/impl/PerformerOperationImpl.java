// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.DelegationFailureOptions;
import com.seldevia.bpm.model.activity.PerformerOperation;

/** The bean behind {@link PerformerOperation}: one field per feature, saved as java.beans XML. */
public class PerformerOperationImpl extends ModelObject implements PerformerOperation {
    private boolean canDelegateWork;
    public boolean isCanDelegateWork() { return canDelegateWork; }
    public void setCanDelegateWork(boolean value) { Boolean old = canDelegateWork; canDelegateWork = value; fire("canDelegateWork", old, value); }
    private boolean canSomeoneRepeatThisActivity;
    public boolean isCanSomeoneRepeatThisActivity() { return canSomeoneRepeatThisActivity; }
    public void setCanSomeoneRepeatThisActivity(boolean value) { Boolean old = canSomeoneRepeatThisActivity; canSomeoneRepeatThisActivity = value; fire("canSomeoneRepeatThisActivity", old, value); }
    private boolean signOffRequired;
    public boolean isSignOffRequired() { return signOffRequired; }
    public void setSignOffRequired(boolean value) { Boolean old = signOffRequired; signOffRequired = value; fire("signOffRequired", old, value); }
    private DelegationFailureOptions delegationFailureOption;
    public DelegationFailureOptions getDelegationFailureOption() { return delegationFailureOption; }
    public void setDelegationFailureOption(DelegationFailureOptions value) { DelegationFailureOptions old = delegationFailureOption; delegationFailureOption = value; fire("delegationFailureOption", old, value); }
}
