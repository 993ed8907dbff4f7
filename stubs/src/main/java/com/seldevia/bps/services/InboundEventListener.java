// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.services;

/** Told about the messages an inbound listener receives and answers while the debugger runs. */
public interface InboundEventListener {

    void logInboundRequestMessage(DebugEventContext context, Object message);

    void logInboundResponseMessage(DebugEventContext context, Object message);

    void logInboundErrorMessage(DebugEventContext context, Object message);
}
