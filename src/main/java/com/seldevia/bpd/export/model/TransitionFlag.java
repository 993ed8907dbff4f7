/*
 * Defines the five ways a performer-selected transition may be resolved, as singleton objects. The
 * objects are linked in declaration order through the inherited next field. They are looked up by
 * numeric or string id through the inherited getObj, starting from first.
 */
package com.seldevia.bpd.export.model;

import com.seldevia.bpd.export.utils.EnumerationType;

public class TransitionFlag extends EnumerationType
{
    /**
     * Declared before the instances so that their null initializers run first. If placed after,
     * they would wipe out the chain the constructors built.
     */
    private static TransitionFlag first = null;
    private static TransitionFlag last = null;

    public static final int TRANSITION_FLAG_TRIGGER_ALL_ID = 0;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_REJECT_ID = 1;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_FORWARD_ID = 2;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_REJECT_ID = 3;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_FORWARD_ID = 4;

    /**
     * Unlike in PerformerType, ids come from the named constants, so the two cannot drift apart.
     * String ids contain spaces, such as only reject, and get(String) passes the caller's string
     * on unchanged.
     */
    public static final TransitionFlag TRANSITION_FLAG_TRIGGER_ALL = new TransitionFlag(TRANSITION_FLAG_TRIGGER_ALL_ID, "all");
    public static final TransitionFlag TRANSITION_FLAG_TRIGGER_ONLY_REJECT = new TransitionFlag(TRANSITION_FLAG_TRIGGER_ONLY_REJECT_ID, "only reject");
    public static final TransitionFlag TRANSITION_FLAG_TRIGGER_ONLY_FORWARD = new TransitionFlag(TRANSITION_FLAG_TRIGGER_ONLY_FORWARD_ID, "only forward");
    public static final TransitionFlag TRANSITION_FLAG_TRIGGER_ANY_REJECT = new TransitionFlag(TRANSITION_FLAG_TRIGGER_ANY_REJECT_ID, "any reject");
    public static final TransitionFlag TRANSITION_FLAG_TRIGGER_ANY_FORWARD = new TransitionFlag(TRANSITION_FLAG_TRIGGER_ANY_FORWARD_ID, "any forward");

    private TransitionFlag(int id, String stringId)
    {
        super(id, stringId);
        if(first != null)
            last.next = this;
        else
            first = this;
        last = this;
    }

    public static TransitionFlag get(int id)
    {
        return (TransitionFlag)getObj(first, id);
    }

    public static TransitionFlag get(String stringId)
    {
        return (TransitionFlag)getObj(first, stringId);
    }
}
