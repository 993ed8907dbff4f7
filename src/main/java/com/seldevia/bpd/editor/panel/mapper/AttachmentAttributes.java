/*
 * Defines user-defined attachment attributes: every proposed name is accepted, generated names
 * start with the prefix "attribute", and getValidTypes builds a new map on each call from six
 * IDfType codes to the labels String, Integer, Double, Boolean, Date and ID.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.fc.client.IDfType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class AttachmentAttributes implements IUserDefinedAttributes,
		Serializable {
	public boolean isAttributeNameValid(String name) throws Exception {
		return true;
	}

	public String getDefaultAttributePrefix() {
		return "attribute";
	}

	public Map getValidTypes() {
		Map validTypeToDescriptionMap = new HashMap();
		validTypeToDescriptionMap.put(IDfType.DF_STRING, "String");
		validTypeToDescriptionMap.put(IDfType.DF_INTEGER, "Integer");
		validTypeToDescriptionMap.put(IDfType.DF_DOUBLE, "Double");
		validTypeToDescriptionMap.put(IDfType.DF_BOOLEAN, "Boolean");
		validTypeToDescriptionMap.put(IDfType.DF_TIME, "Date");
		validTypeToDescriptionMap.put(IDfType.DF_ID, "ID");
		return validTypeToDescriptionMap;
	}
}
