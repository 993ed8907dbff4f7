// Stand-in for the forms services library (com.seldevia.services.xforms): written for this program from its callers.
package com.seldevia.services.xforms;

import com.seldevia.bps.utils.XMLUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a form template from the repository and gives its schema: the XML schema element the
 * template's content holds (an xs:schema inside the form), or the content itself when the content
 * is a schema already.
 */
public class PrintFormTemplateService implements IPrintFormTemplateService {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private final IDfSessionManager sessionManager;

    public PrintFormTemplateService(IDfSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    public ByteArrayInputStream getSchemaContentFromTemplate(IDfId formId, String docbaseName) throws DfException {
        IDfSession session = sessionManager.getSession(docbaseName);
        try {
            IDfSysObject form = (IDfSysObject) session.getObject(formId);
            ByteArrayInputStream content = form.getContent();
            if (content == null) {
                throw new DfException("Form template " + formId + " has no content");
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(content);
            Element root = doc.getDocumentElement();
            if (!(XSD_NS.equals(root.getNamespaceURI()) && "schema".equals(root.getLocalName()))) {
                NodeList schemas = doc.getElementsByTagNameNS(XSD_NS, "schema");
                if (schemas.getLength() == 0) {
                    throw new DfException("Form template " + formId + " holds no XML schema");
                }
                Document schemaDoc = XMLUtils.newDocument();
                schemaDoc.appendChild(schemaDoc.importNode(schemas.item(0), true));
                doc = schemaDoc;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XMLUtils.saveDocument(out, doc);
            return new ByteArrayInputStream(out.toByteArray());
        }
        catch (DfException e) {
            throw e;
        }
        catch (Exception e) {
            throw new DfException("Cannot read the schema of form template " + formId + ": " + e.getMessage(), e);
        }
        finally {
            sessionManager.release(session);
        }
    }
}
