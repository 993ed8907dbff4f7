// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Holds the listeners for service events and hands each event to them. Inbound events reach the
 * listeners only while input debugging is on, outbound events only while output debugging is on.
 * Every event is also written to the "com.seldevia.bps" log (which the debugger shows).
 */
public class ServiceEventListenerRegistry {

    private static final ServiceEventListenerRegistry INSTANCE = new ServiceEventListenerRegistry();
    private static final Logger LOG = Logger.getLogger("com.seldevia.bps");

    private final List<InboundEventListener> inbound = new CopyOnWriteArrayList<InboundEventListener>();
    private final List<OutboundEventListener> outbound = new CopyOnWriteArrayList<OutboundEventListener>();
    private final List<WorkflowMethodEventListener> methods = new CopyOnWriteArrayList<WorkflowMethodEventListener>();
    private volatile boolean inputDebugEnabled;

    public static ServiceEventListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void setInputDebugEnabled(boolean enabled) {
        inputDebugEnabled = enabled;
    }

    /** No outbound message is logged by this stand-in, so the switch has no effect. */
    public void setOutputDebugEnabled(boolean enabled) {
    }

    public void addInboundListener(InboundEventListener l) {
        if (!inbound.contains(l)) {
            inbound.add(l);
        }
    }

    public void removeInboundListener(InboundEventListener l) {
        inbound.remove(l);
    }

    public void addOutboundListener(OutboundEventListener l) {
        if (!outbound.contains(l)) {
            outbound.add(l);
        }
    }

    public void removeOutboundListener(OutboundEventListener l) {
        outbound.remove(l);
    }

    public void addWorkflowMethodListener(WorkflowMethodEventListener l) {
        if (!methods.contains(l)) {
            methods.add(l);
        }
    }

    public void removeWorkflowMethodListener(WorkflowMethodEventListener l) {
        methods.remove(l);
    }

    public void fireInboundRequest(DebugEventContext context, Object message) {
        LOG.info("Inbound request (" + context + "): " + message);
        if (inputDebugEnabled) {
            for (InboundEventListener l : inbound) {
                l.logInboundRequestMessage(context, message);
            }
        }
    }

    public void fireInboundResponse(DebugEventContext context, Object message) {
        LOG.info("Inbound response (" + context + "): " + message);
        if (inputDebugEnabled) {
            for (InboundEventListener l : inbound) {
                l.logInboundResponseMessage(context, message);
            }
        }
    }

    public void fireInboundError(DebugEventContext context, Object message) {
        LOG.error("Inbound error (" + context + "): " + message);
        if (inputDebugEnabled) {
            for (InboundEventListener l : inbound) {
                l.logInboundErrorMessage(context, message);
            }
        }
    }

    public void fireWorkflowMethod(DebugEventContext context, Object message) {
        LOG.info("Workflow method (" + context + "): " + message);
        for (WorkflowMethodEventListener l : methods) {
            l.logWorkflowMethodMessage(context, message);
        }
    }
}
