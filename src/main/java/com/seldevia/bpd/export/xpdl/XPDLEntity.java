/*
 * Base for XPDL objects that carry an Id and a name-keyed set of extended attributes. One
 * constructor assigns a generated id; the other reads Id and the ExtendedAttributes block from a
 * DOM element. getExtendedAttributesElement writes the set back for subclasses' toXML. Attributes
 * live in a HashMap, so a later attribute with the same name replaces an earlier one, and output
 * follows the map's iteration order, not insertion order.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.XMLUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPDLEntity {

	private String idStr;

	/**
	 * Keyed by attribute name, with ExtendedAttribute objects as values.
	 */
	private Map extendedAttributesMap;

	public XPDLEntity() {
		idStr = IdGenerator.getNextId();
		initialize();
	}

	public XPDLEntity(Element entityElement) {
		// Must run before the loop below stores entries into the map.
		initialize();
		idStr = XMLUtils.getAttributeValue(entityElement,
												XPDLConstants.XPDL_NAMESPACE,
												"Id");
		Element extendedAttributesElement = XMLUtils
					.getFirstChildElement(entityElement,
									XPDLConstants.XPDL_NAMESPACE,
									XPDLConstants.EXTENDED_ATTRIBUTES);
		if (extendedAttributesElement != null) {
			// Matches all descendants, so ExtendedAttribute elements nested inside another
			// attribute's content are skipped below; only direct children are collected.
			NodeList attributeNodeList = extendedAttributesElement.
											getElementsByTagNameNS(
												XPDLConstants.XPDL_NAMESPACE,
												XPDLConstants.EXTENDED_ATTRIBUTE);


			for (int i = 0; i < attributeNodeList.getLength(); i++) {
				Element extendedAttributeElement = (Element) attributeNodeList.item(i);
				if (extendedAttributeElement.getParentNode() != extendedAttributesElement) {
					continue;
				}
				String name = XMLUtils.getAttributeValue(
											extendedAttributeElement,
											XPDLConstants.XPDL_NAMESPACE,
											XPDLConstants.NAME);
				String value = XMLUtils.getAttributeValue(
											extendedAttributeElement,
											XPDLConstants.XPDL_NAMESPACE,
											XPDLConstants.VALUE);

				// Only the first child element is kept as content; any further children are not
				// read.
				Element content = XMLUtils.getFirstChildElement(extendedAttributeElement);
				ExtendedAttribute ea = new ExtendedAttribute(name, value, content);
				extendedAttributesMap.put(name, ea);
			}
		}
	}

	private void initialize() {
		 extendedAttributesMap = new HashMap();
	}

	public String getId() {
		return idStr;
	}

	/**
	 * Replaces any attribute already stored under the same name.
	 */
	public void addExtendedAttributes(ExtendedAttribute ea) {
		extendedAttributesMap.put(ea.getName(), ea);
	}

	public ExtendedAttribute getExtendedAttribute(String name) {
		return (ExtendedAttribute) extendedAttributesMap.get(name);
	}

	/**
	 * Returns a new array in the map's iteration order.
	 */
	public ExtendedAttribute[] getExtendedAttributes() {
		Collection eaColl = extendedAttributesMap.values();
		return (ExtendedAttribute[]) eaColl.toArray(
										new ExtendedAttribute[eaColl.size()]);
	}

	/**
	 * Returns null rather than an empty element when there are no attributes, so callers append
	 * only a non-null result.
	 */
	protected Element getExtendedAttributesElement(Document doc) {
		Collection eaColl = extendedAttributesMap.values();
		if (!eaColl.isEmpty()) {
			Element extendedAttributesElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																	XPDLConstants.EXTENDED_ATTRIBUTES);

			for (Iterator it = eaColl.iterator(); it.hasNext(); ) {
				ExtendedAttribute ea = (ExtendedAttribute) it.next();
				Element extendedAttributeElement = doc.createElementNS(
														XPDLConstants.XPDL_NAMESPACE,
														XPDLConstants.EXTENDED_ATTRIBUTE);
				extendedAttributeElement.setAttributeNS(
								XPDLConstants.XPDL_NAMESPACE,
								XPDLConstants.NAME,
								ea.getName());
				if (ea.getValue() != null) {
					extendedAttributeElement.setAttributeNS(
														XPDLConstants.XPDL_NAMESPACE,
														XPDLConstants.VALUE,
														ea.getValue());
				}
				// The content is deep-imported into doc, so a node parsed from another document
				// can be appended.
				if (ea.getContent() != null) {
					extendedAttributeElement.appendChild(
										doc.importNode(ea.getContent(), true));
				}
				extendedAttributesElement.appendChild(extendedAttributeElement);
			}
			return extendedAttributesElement;
		} else {
			return null;
		}
	}

}
