package com.seldevia.bpd.export.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOM helpers of the export: namespace aware documents, and reading attributes and child elements
 * by namespace and local name.
 */
public class XMLUtils {

	private static DocumentBuilder newDocumentBuilder() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * @return a new empty document
	 */
	public static Document getNewDocument() {
		return newDocumentBuilder().newDocument();
	}

	/**
	 * Parses the stream as XML, with namespaces. A stream that cannot be read or is not well
	 * formed throws IllegalArgumentException with the parser's message.
	 */
	public static Document parse(InputStream in) {
		try {
			return newDocumentBuilder().parse(in);
		} catch (SAXException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * The attribute of the namespace, or the same attribute without a namespace, as XPDL files
	 * often write them. Null when the element has neither.
	 */
	public static String getAttributeValue(Element element, String namespace, String name) {
		if (element == null) {
			return null;
		}
		if (element.hasAttributeNS(namespace, name)) {
			return element.getAttributeNS(namespace, name);
		}
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		return null;
	}

	/**
	 * @return the first child element with the namespace and local name, or null
	 */
	public static Element getFirstChildElement(Element element, String namespace, String localName) {
		if (element == null) {
			return null;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(localNameOf(n))
					&& (namespace == null || namespace.equals(n.getNamespaceURI()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return the first child element of any name, or null
	 */
	public static Element getFirstChildElement(Element element) {
		if (element == null) {
			return null;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return the text of the first child element with the namespace and local name, or null
	 */
	public static String getFirstChildElementValue(Element element, String namespace, String localName) {
		Element child = getFirstChildElement(element, namespace, localName);
		return child == null ? null : getElementValue(child);
	}

	/**
	 * @return the text the element holds, trimmed; null for no element
	 */
	public static String getElementValue(Element element) {
		if (element == null) {
			return null;
		}
		return element.getTextContent().trim();
	}

	private static String localNameOf(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
