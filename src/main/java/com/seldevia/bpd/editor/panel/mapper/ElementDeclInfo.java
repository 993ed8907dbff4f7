/*
 * Plain public fields grouping a name, namespace URI, repeating and qualified flags, and a Castor
 * XMLType.
 */
package com.seldevia.bpd.editor.panel.mapper;

import org.exolab.castor.xml.schema.XMLType;

class ElementDeclInfo {
	public String name;

	public boolean repeating;

	public boolean qualified;

	public String nsUri;

	/**
	 * The Castor XSD Type implementation.
	 */
	public XMLType type;
}
