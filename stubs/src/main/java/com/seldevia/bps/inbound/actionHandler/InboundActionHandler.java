// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound.actionHandler;

import com.seldevia.bps.inbound.Listener;
import com.seldevia.bps.services.DebugEventContext;

/** Hands the messages inbound listeners receive to the process engine. */
public interface InboundActionHandler {

    /**
     * Delivers a message to the activity the listener serves (starting a workflow, or completing
     * the waiting work item). Returns the context of the work item that took the message, or null
     * when none took it.
     */
    DebugEventContext handleMessage(Listener listener, String message) throws Exception;
}
