package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

public class AttributeNode
{
AttributeNode (IDfStructuredDataTypeAttribute attribute )
{
    super();
    this.attribute = attribute;
}


public String toString(){
	// Stays empty when no attribute is set.
	String toString = "";
	if (attribute != null){
		// A blank display name falls back to the attribute's internal name.
		String displayName = attribute.getDisplayName();
		if (displayName == null
			|| displayName.trim().length() ==0)
			toString =attribute.getName();
		else 
			toString =displayName;
	}
	return toString;
}

/**
 * @return Returns the attribute.
 */
public IDfStructuredDataTypeAttribute getSDTAttribute ()
{
    return attribute;
}


/**
 * @param attribute The attribute to set.
 */
public void setAttribute (IDfStructuredDataTypeAttribute attribute )
{
    this.attribute = attribute;
}
    
/**
 * @return Returns the inUse.
 */
public boolean isInUse ()
{
    return inUse;
}


/**
 * @param inUse The inUse to set.
 */
public void setInUse (boolean inUse )
{
    this.inUse = inUse;
}


private IDfStructuredDataTypeAttribute attribute = null;

private boolean inUse = false;
}
