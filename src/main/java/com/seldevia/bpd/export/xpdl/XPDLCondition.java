/*
 * Holds a condition's type and expression text. It is built directly or read from a Condition
 * element's Type attribute and text value, and toXML writes both back.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XPDLCondition {

	/**
	 * Values meant for the Condition element's Type attribute.
	 */
	public static final String CONDITION_EXPRESSION_TYPE = "CONDITION",
								OTHERWISE_EXPRESSION_TYPE = "OTHERWISE",
								EXCEPTION_EXPRESSION_TYPE = "EXCEPTION",
								DEFAULTEXCEPTION_EXPRESSION_TYPE = "DEFAULTEXCEPTION";

	private String type, expression;

	public XPDLCondition(String type, String expression) {
		this.type = type;
		this.expression = expression;
	}

	public XPDLCondition(Element element) {
		type = XMLUtils.getAttributeValue(element,
											XPDLConstants.XPDL_NAMESPACE,
											"Type");
		expression = XMLUtils.getElementValue(element);
	}

	public String getType() {
		return type;
	}

	public String getExpression() {
		return expression;
	}

	public Element toXML(Document doc) {
		Element conditionElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
														"Condition");
		conditionElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE,
											"Type",
											getType());
		// The Type attribute is always set. A null expression gives a Condition element with no
		// text.
		if (getExpression() != null) {
			conditionElement.appendChild(doc.createTextNode(getExpression()));
		}
		return conditionElement;
	}

}
