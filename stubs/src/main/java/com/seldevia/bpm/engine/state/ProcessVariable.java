// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import com.seldevia.bpm.engine.state.exceptions.ProcessVariableNotAnSDTException;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A process variable of a workflow: either a primitive value or a structured data type whose
 * attributes (paths such as "addr/city") each hold an array of values.
 */
public class ProcessVariable {
	private final String name;
	private final IDfPrimitiveType primitiveType;
	private final IDfStructuredDataType structuredDataType;
	private Object primitiveValue;
	private final Map<String, Object[]> sdtValues = new LinkedHashMap<String, Object[]>();

	public ProcessVariable(String name, IDfPrimitiveType type, Object value) {
		this.name = name;
		this.primitiveType = type;
		this.structuredDataType = null;
		this.primitiveValue = value;
	}

	/** A structured variable; its values are read from the element's child elements when given. */
	public ProcessVariable(String name, IDfStructuredDataType type, Element element) throws DfException {
		this.name = name;
		this.primitiveType = null;
		this.structuredDataType = type;
		if (element != null) {
			readElement(element, "");
		}
	}

	private void readElement(Element element, String prefix) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				String path = prefix + child.getNodeName();
				boolean hasElements = false;
				NodeList inner = child.getChildNodes();
				for (int j = 0; j < inner.getLength(); j++) {
					hasElements |= inner.item(j) instanceof Element;
				}
				if (hasElements) {
					readElement((Element) child, path + "/");
				} else {
					Object[] old = sdtValues.get(path);
					List<Object> values = new ArrayList<Object>();
					if (old != null) {
						for (Object o : old) {
							values.add(o);
						}
					}
					values.add(child.getTextContent());
					sdtValues.put(path, values.toArray());
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public boolean isPrimitiveType() {
		return structuredDataType == null;
	}

	public boolean isStructuredDataType() {
		return structuredDataType != null;
	}

	public IDfPrimitiveType getPrimitiveType() {
		return primitiveType;
	}

	public IDfStructuredDataType getStructuredDataType() {
		return structuredDataType;
	}

	public Object getPrimitiveValue() {
		return primitiveValue;
	}

	public void setPrimitiveValue(Object value) {
		this.primitiveValue = value;
	}

	/** The values of one attribute; an empty array when none were set. */
	public Object[] getSDTAttrValues(String attrName) throws ProcessVariableNotAnSDTException {
		if (structuredDataType == null) {
			throw new ProcessVariableNotAnSDTException("Process variable " + name + " is not of a structured data type");
		}
		Object[] values = sdtValues.get(attrName);
		return values == null ? new Object[0] : values.clone();
	}

	public void setSDTAttrValue(String attrName, Object[] values) throws ParserConfigurationException, DfException {
		if (structuredDataType == null) {
			throw new DfException("Process variable " + name + " is not of a structured data type");
		}
		sdtValues.put(attrName, values == null ? new Object[0] : values.clone());
	}

	/** Copies the value(s) of another variable of the same name into this one. */
	public void copyValueFrom(ProcessVariable other) {
		primitiveValue = other.primitiveValue;
		if (other != this) {
			sdtValues.clear();
			sdtValues.putAll(other.sdtValues);
		}
	}
}
