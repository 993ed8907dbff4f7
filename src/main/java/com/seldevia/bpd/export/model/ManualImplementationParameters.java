package com.seldevia.bpd.export.model;

/**
 * This class represents manual implementation of an activity. It encapsulates
 * the manual implementation attributes.
 */
public class ManualImplementationParameters
{
    /**
     * All flags default to false and delegationFailedAction to null until set. No combination is
     * checked, so a failed action can be set while delegation is not allowed.
     */
    private boolean delegationAllowed;

    private DelegationFailedAction delegationFailedAction;

    private boolean someoneElseRepeatActivity;

    private boolean performerSignOffRequired;

    /** Sets the delegation allowed property */
    public void setDelegationAllowed(boolean delegationAllowed)
    {
        this.delegationAllowed = delegationAllowed;
    }

    /** @return true if delegation is allowed, false otherwise. */
    public boolean isDelegationAllowed()
    {
        return delegationAllowed;
    }

    /** @param delegationFailedAction delegation failed action property */  
    public void setDelegationFailedAction(
            DelegationFailedAction delegationFailedAction)
    {
        // Stored as given; null is accepted.
        this.delegationFailedAction = delegationFailedAction;
    }

    /** @return the action property */
    public DelegationFailedAction getDelegationFailedAction()
    {
        return delegationFailedAction;
    }

    /** Sets the someoneElseRepeatActivity property */
    public void setSomeoneElseRepeatActivity(boolean someoneElseRepeatActivity)
    {
        this.someoneElseRepeatActivity = someoneElseRepeatActivity;
    }

    /** @return true if someone else can repeat the activity */
    public boolean isSomeoneElseRepeatActivity()
    {
        return someoneElseRepeatActivity;
    }

    /** @param performerSignOffRequired whether or not signoff is required for the activity */  
    public void setPerformerSignOffRequired(boolean performerSignOffRequired)
    {
        this.performerSignOffRequired = performerSignOffRequired;
    }

    /** @return true if signoff is required, false otherwise */
    public boolean isPerformerSignOffRequired()
    {
        return performerSignOffRequired;
    }
}
