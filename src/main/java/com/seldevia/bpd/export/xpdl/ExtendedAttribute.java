package com.seldevia.bpd.export.xpdl;

import org.w3c.dom.Element;

/**
 * An XPDL ExtendedAttribute: a name, a value and an optional element as content.
 */
public class ExtendedAttribute {

	private final String name;
	private final String value;
	private final Element content;

	public ExtendedAttribute(String name, String value, Element content) {
		this.name = name;
		this.value = value;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Element getContent() {
		return content;
	}
}
