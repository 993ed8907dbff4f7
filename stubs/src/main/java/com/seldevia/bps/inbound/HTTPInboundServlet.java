// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound;

import com.seldevia.bps.services.DebugEventContext;

/** Inbound listener endpoint for plain HTTP: the request body is the message. */
public class HTTPInboundServlet extends AbstractInboundServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected String extractMessage(String body) {
        return body;
    }

    @Override
    protected String responseBody(DebugEventContext context) {
        return context == null ? "Message received\n" : "Message received by workflow " + context.getWorkflowId() + "\n";
    }

    @Override
    protected String contentType() {
        return "text/plain";
    }
}
