// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound.actionHandler;

/** Holds the handler the inbound servlets give their messages to. */
public class HandlerRegistry {

    private static final HandlerRegistry INSTANCE = new HandlerRegistry();

    private volatile InboundActionHandler actionHandler;

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void setActionHandler(InboundActionHandler handler) {
        actionHandler = handler;
    }

    /** The handler set last, or null. */
    public InboundActionHandler getActionHandler() {
        return actionHandler;
    }
}
