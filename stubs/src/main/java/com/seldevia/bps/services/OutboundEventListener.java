// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.services;

/** Told about the messages an outbound service sends and receives while the debugger runs. */
public interface OutboundEventListener {

    void logOutboundRequestMessage(DebugEventContext context, Object message);

    void logOutboundResponseMessage(DebugEventContext context, Object message);

    void logOutboundErrorMessage(DebugEventContext context, Object message);
}
