package com.seldevia.bpd.editor.panel.mapper;

import java.util.Map;

/**
 * User defined attributes usable by mapping functions
 */
public interface IUserDefinedAttributes {
	/**
	 * Returns if the user defined attribute name is 
	 * one among valids ones for mapping functions
	 * 
	 * @param userAttributeName The userAttributeName to validate for
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isAttributeNameValid(String userAttributeName) throws Exception;
	
	/**
	 * @return the default prefix for attribute names
	 */
	public String getDefaultAttributePrefix();
	
	/**
	 * @return the valid attribute types
	 */
	public Map getValidTypes();
}
