// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound;

import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Inbound listener endpoint for SOAP: the message is the first element of the envelope's Body
 * (a body that is no envelope is taken whole); the answer is a SOAP envelope.
 */
public class WebServiceInboundServlet extends AbstractInboundServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected String extractMessage(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        if (!"Envelope".equals(root.getLocalName())) {
            return body;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                    if (m instanceof Element) {
                        Document message = XMLUtils.newDocument();
                        message.appendChild(message.importNode(m, true));
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        XMLUtils.saveDocument(out, message);
                        return new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        throw new IllegalArgumentException("The SOAP envelope has an empty body");
    }

    @Override
    protected String responseBody(DebugEventContext context) {
        String workflow = context == null || context.getWorkflowId() == null ? "" : context.getWorkflowId();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<Acknowledgement><WorkflowId>" + workflow + "</WorkflowId></Acknowledgement>"
                + "</soap:Body></soap:Envelope>\n";
    }

    @Override
    protected String contentType() {
        return "text/xml";
    }
}
