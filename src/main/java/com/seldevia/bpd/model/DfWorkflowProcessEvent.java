package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.EventObject;

/**
 * DfWorkflowProcessEvent
 *
 * Event fired to indicate a object or operation added to, removed from, or invoked on the model
 */

public class DfWorkflowProcessEvent extends EventObject implements Serializable
{

    //--------------------------------------------------------------------------
    //   Constants
    //--------------------------------------------------------------------------

    public final static int PROCESS_CHANGED  = 0;  // Process Changed;
    public final static int PROCESS_SAVED    = 1;   // Process Saved;
    public final static int PROCESS_CHECKED_IN = 2; // Process checked in;
    public final static int PROCESS_INSTALLED = 3;  // Process installed;
    public final static int PROCESS_UNINSTALLED = 4;  // Process uninstalled;
    public final static int PROCESS_VALIDATED  = 5;  // Process validated

    //--------------------------------------------------------------------------
    //   Attributes
    //--------------------------------------------------------------------------

    private DfWorkflowObject m_wObject;
    private int m_reason;

    /**
     * Constructor 
     * 
     * @param model process model 
     * @param obj process object 
     * @param reason reason for the change 
     */

    public DfWorkflowProcessEvent(DfWorkflowProcessModel model, DfWorkflowObject obj, int reason)
    {
        // EventObject rejects a null source with IllegalArgumentException, so model must be
        // non-null. It is what getSource() returns.
        super(model);
        m_wObject = obj;
        // The reason is stored as given, without checking it against the PROCESS_ constants.
        m_reason = reason;
    }


    /**
     * Return the object in the event
     * 
     */
    public DfWorkflowObject getObject()
    {
        return m_wObject;
    }

    /**
     * Gets the reason
     * 
     */
    public int getReason()
    {
        return m_reason;
    }


}
