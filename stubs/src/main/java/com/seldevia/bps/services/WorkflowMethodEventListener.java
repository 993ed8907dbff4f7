// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.services;

/** Told about the output of workflow methods run by automatic activities. */
public interface WorkflowMethodEventListener {

    void logWorkflowMethodMessage(DebugEventContext context, Object message);
}
