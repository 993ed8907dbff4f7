/*
 * Holds an attribute's primitive type, whether it repeats, and a display name, all set in the
 * constructor and read through getters.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpm.sdt.IDfPrimitiveType;

/**
 * Represents the type and multiplicity of an attribute
 *
 */
public class AttributePair 
{
	/**
	 * The fields are package-private and not final, so other code in this package can change them
	 * after construction.
	 */
	boolean repeating = false;
	IDfPrimitiveType type = null;
	String displayName = null;
	
	public AttributePair( IDfPrimitiveType type, boolean repeating, String displayName )
	{
		this.repeating = repeating;
		this.type = type;
		this.displayName = displayName;
	}

	public boolean isRepeating()
	{
		return repeating;
	}

	public IDfPrimitiveType getType()
	{
		return type;
	}

	public String getDisplayName()
	{
		return displayName;
	}


}
