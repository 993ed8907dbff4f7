// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound;

import com.seldevia.bpm.engine.transaction.TransactionManager;
import com.seldevia.bpm.engine.transaction.exceptions.TransactionException;
import com.seldevia.bps.inbound.actionHandler.HandlerRegistry;
import com.seldevia.bps.inbound.actionHandler.InboundActionHandler;
import com.seldevia.bps.inbound.messageStore.Utils;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.services.ServiceEventListenerRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Receives a message for an inbound listener: the first step of the request's path info names the
 * listener (the inbound activity's name, or its id). The message is kept in the message store,
 * reported to the service event listeners and handed to the registered action handler. Answers
 * 404 when no listener runs under that name, 503 when no handler is registered, 500 (with the
 * reason) when the handler refuses the message.
 */
abstract class AbstractInboundServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        handle(request, response, read(request.getInputStream()));
    }

    /** A GET carries its message in the query parameter "message". */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String message = request.getParameter("message");
        handle(request, response, message == null ? "" : message);
    }

    /** The message the handler gets, taken from the request body. */
    protected abstract String extractMessage(String body) throws Exception;

    /** The body sent back once the handler took the message. */
    protected abstract String responseBody(DebugEventContext context);

    protected abstract String contentType();

    private void handle(HttpServletRequest request, HttpServletResponse response, String body) throws IOException {
        String name = request.getPathInfo();
        if (name != null && name.startsWith("/")) {
            name = name.substring(1);
        }
        Listener listener = InboundListener.find(name);
        if (listener == null || !listener.isRunning()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No inbound listener runs for '" + name + "'");
            return;
        }
        InboundActionHandler handler = HandlerRegistry.getInstance().getActionHandler();
        if (handler == null) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "No inbound action handler is registered");
            return;
        }
        ServiceEventListenerRegistry events = ServiceEventListenerRegistry.getInstance();
        DebugEventContext requestContext = new DebugEventContext(null, null, listener.getActivityId(), null);
        TransactionManager.begin(); // the engine takes the message when this commits, after the reply
        try {
            store(listener, body);
            String message = extractMessage(body);
            events.fireInboundRequest(requestContext, message);
            DebugEventContext context = handler.handleMessage(listener, message);
            String answer = responseBody(context);
            events.fireInboundResponse(context != null ? context : requestContext, answer);
            response.setContentType(contentType());
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(answer);
            response.getWriter().close();
            TransactionManager.commit();
        }
        catch (Exception e) {
            try {
                TransactionManager.rollback(); // the engine takes nothing from a failed request
            } catch (TransactionException gone) {
                // the engine has rolled it back already
            }
            events.fireInboundError(requestContext, e.toString());
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void store(Listener listener, String body) throws IOException {
        File dir = Utils.getMessageFilesDirectoty();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create message store " + dir);
        }
        String base = listener.getPath().replaceAll("[^A-Za-z0-9_.-]", "_");
        File file = File.createTempFile(base + "-", ".msg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }
}
