/*
 * Fixed set of three fail actions, with ids 0, 1 and 2 and names such as "stopExecution". Each
 * constant's constructor appends it to a static linked list through first, last and the inherited
 * next field. Both get methods pass the head of that list to getObj, so a lookup sees the
 * constants in declaration order.
 */
package com.seldevia.bpd.export.model;

import com.seldevia.bpd.export.utils.EnumerationType;

public class AutomaticMethodFailAction extends EnumerationType
{
    /**
     * first and last have no initializer, so they are null when the first constant is built and
     * nothing resets them afterwards.
     */
    private static AutomaticMethodFailAction first;

    private static AutomaticMethodFailAction last;

    private static final int STOP_EXECUTION_ID = 0;

    private static final int CONTINUE_EXECUTION_ID = 1;

    private static final int TERMINATE_EXECUTION_ID = 2;

    public static final AutomaticMethodFailAction STOP_EXECUTION = new AutomaticMethodFailAction(
            STOP_EXECUTION_ID, "stopExecution");

    public static final AutomaticMethodFailAction CONTINUE_EXECUTION = new AutomaticMethodFailAction(
            CONTINUE_EXECUTION_ID, "continueExecution");

    public static final AutomaticMethodFailAction TERMINATE_EXECUTION = new AutomaticMethodFailAction(
            TERMINATE_EXECUTION_ID, "terminateExecution");

    private AutomaticMethodFailAction(int id, String name)
    {
        super(id, name);
        // The first constant starts the list; later ones link after it, giving STOP_EXECUTION,
        // then CONTINUE_EXECUTION, then TERMINATE_EXECUTION.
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

    public static AutomaticMethodFailAction get(int id)
    {
        return (AutomaticMethodFailAction) getObj(first, id);
    }

    public static AutomaticMethodFailAction get(String name)
    {
        return (AutomaticMethodFailAction) getObj(first, name);
    }
}
