// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.seldevia.fc.common.DfException;

/**
 * The XML content of a stored structured data type:
 * {@code <sdt name display-name description folder namespace><attribute name display-name
 * description type default reportable searchable repeating max-length storage-name/>...</sdt>}.
 */
public final class SDTContent {
    private SDTContent() {
    }

    public static ByteArrayOutputStream write(IDfStructuredDataType sdt) throws DfException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("sdt");
            doc.appendChild(root);
            root.setAttribute("name", sdt.getName());
            root.setAttribute("display-name", sdt.getDisplayName());
            root.setAttribute("description", sdt.getDescription());
            root.setAttribute("folder", sdt.getFolder());
            root.setAttribute("namespace", sdt.getTargetNamespaceUri());
            SDTStorageTypeDescription storage = sdt instanceof DfStructuredDataType
                    ? ((DfStructuredDataType) sdt).getStorageTypeDescription() : null;
            for (IDfStructuredDataTypeAttribute a : sdt.getAttributes()) {
                Element e = doc.createElement("attribute");
                e.setAttribute("name", a.getName());
                e.setAttribute("display-name", a.getDisplayName());
                e.setAttribute("description", a.getDescription());
                e.setAttribute("type", a.getType().name());
                if (a.getDefaultValue() != null) e.setAttribute("default", a.getType().format(a.getDefaultValue()));
                e.setAttribute("reportable", String.valueOf(a.isReportable()));
                e.setAttribute("searchable", String.valueOf(a.isSearchable()));
                e.setAttribute("repeating", String.valueOf(a.isRepeating()));
                e.setAttribute("max-length", String.valueOf(a.getMaxLength()));
                String s = storage == null ? null : storage.getStorageAttrName(a.getName());
                if (s != null) e.setAttribute("storage-name", s);
                root.appendChild(e);
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out;
        } catch (Exception e) {
            throw new DfException("Cannot write structured data type " + sdt.getName() + ": " + e.getMessage());
        }
    }

    public static DfStructuredDataType read(InputStream in, String storageId) throws DfException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new DfException("Cannot read structured data type content: " + e.getMessage());
        }
        DfStructuredDataType sdt = new DfStructuredDataType(root.getAttribute("name"),
                root.getAttribute("display-name"), root.getAttribute("description"));
        sdt.setFolder(root.getAttribute("folder"));
        sdt.setTargetNamespaceUri(root.getAttribute("namespace"));
        sdt.setStorageId(storageId);
        NodeList list = root.getElementsByTagName("attribute");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            IDfPrimitiveType type = IDfPrimitiveType.valueOf(e.getAttribute("type"));
            Object def = e.hasAttribute("default") ? type.parse(e.getAttribute("default")) : null;
            DfStructuredDataTypeAttribute a = new DfStructuredDataTypeAttribute(e.getAttribute("name"),
                    e.getAttribute("display-name"), e.getAttribute("description"), type, def,
                    Boolean.parseBoolean(e.getAttribute("reportable")), Boolean.parseBoolean(e.getAttribute("searchable")),
                    Boolean.parseBoolean(e.getAttribute("repeating")));
            if (e.hasAttribute("max-length")) a.setMaxLength(Integer.parseInt(e.getAttribute("max-length")));
            sdt.putAttribute(a, e.hasAttribute("storage-name") ? e.getAttribute("storage-name") : null);
        }
        return sdt;
    }

    /** Keeps the storage names a stored type already gave its attributes. */
    public static void keepStorageNames(IDfStructuredDataType from, IDfStructuredDataType to) {
        if (!(to instanceof DfStructuredDataType) || !(from instanceof DfStructuredDataType)) return;
        SDTStorageTypeDescription target = ((DfStructuredDataType) to).getStorageTypeDescription();
        Map<String, String> old = ((DfStructuredDataType) from).getStorageTypeDescription().getMapping();
        target.clear();
        for (String name : to.getAttributeNames()) {
            if (old.containsKey(name)) target.put(name, old.get(name));
        }
        for (String name : to.getAttributeNames()) target.assign(name);
    }

    public static void setStorageId(IDfStructuredDataType sdt, String id) {
        if (sdt instanceof DfStructuredDataType) ((DfStructuredDataType) sdt).setStorageId(id);
    }
}
