/*
 * Enumeration of the two delegation-failure actions, ids 1 and 2. Each constructor call appends
 * its constant to a static list that starts at first, and the get methods search that list by id
 * or by name through getObj.
 */
package com.seldevia.bpd.export.model;

import com.seldevia.bpd.export.utils.EnumerationType;

/** This class is an enumeration type for delegation failed action */
public class DelegationFailedAction extends EnumerationType
{
    private static DelegationFailedAction first;

    private static DelegationFailedAction last;

    /**
     * Ids start at 1 here, so no constant has id 0.
     */
    private static final int ASSIGN_ACTIVITY_TO_SUPERVISOR_ID = 1;

    private static final int ASSIGN_ACTIVITY_TO_ORIGINAL_PERFORMER_ID = 2;

    public static final DelegationFailedAction ASSIGN_ACTIVITY_TO_SUPERVISOR = new DelegationFailedAction(
            ASSIGN_ACTIVITY_TO_SUPERVISOR_ID, "assignActivityToSupervisor");

    public static final DelegationFailedAction ASSIGN_ACTIVITY_TO_ORIGINAL_PERFORMER = new DelegationFailedAction(
            ASSIGN_ACTIVITY_TO_ORIGINAL_PERFORMER_ID,
            "assignActivityToOriginalPerformer");

    private DelegationFailedAction(int id, String name)
    {
        super(id, name);

        // SUPERVISOR becomes the head because it is declared first, and ORIGINAL_PERFORMER is
        // linked after it.
        if (first != null)
        {
            last.next = this;
            last = this;
        }
        else
        {
            first = last = this;
        }
    }

    public static DelegationFailedAction get(int id)
    {
        return (DelegationFailedAction) getObj(first, id);
    }

    public static DelegationFailedAction get(String name)
    {
        return (DelegationFailedAction) getObj(first, name);
    }
}
