package com.seldevia.bpd.model;

import java.util.EventListener;

/**
 * DfWorkflowProcessListener
 * 
 * Listener for objects added to, removed from, or operations invoked on the process model.
 */

public interface DfWorkflowProcessListener extends EventListener
{

    /**
     * Called on process object added
     * 
     * @param event the process event definition
     */

    void processObjectAdded(DfWorkflowProcessEvent event);

    /**
     * Called on process object removed
     * 
     * @param event the process event definition 
     */

    void processObjectRemoved(DfWorkflowProcessEvent event);

    /**
     * Called on process operation invoked
     * 
     * @param event the event that specifies the operation called
     */

    void processOperationInvoked(DfWorkflowProcessEvent event);

}
