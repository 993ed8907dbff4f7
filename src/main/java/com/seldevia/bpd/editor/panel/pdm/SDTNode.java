/*
 * Tree node that carries one structured data type and labels itself with that type's display name,
 * or its plain name when the display name is blank. It also keeps an in-use flag that callers set
 * and read.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpm.sdt.IDfStructuredDataType;

import javax.swing.tree.DefaultMutableTreeNode;

public class SDTNode extends DefaultMutableTreeNode 
{
	/**
	 * Transient, so a deserialized node has a null type and toString gives "UNK".
	 */
	private transient IDfStructuredDataType m_sdt = null;
	private boolean inUse = false;
	
	SDTNode( IDfStructuredDataType node )
	{
		m_sdt = node;
	}
	
	@Override
	public String toString()
	{
		if( m_sdt != null )
		{
			String displayName = m_sdt.getDisplayName();
			if( displayName == null || displayName.trim().length() == 0 ) 
				displayName = m_sdt.getName();
		
			return displayName;
		}
		return "UNK";
	}

	public IDfStructuredDataType getSDT() {
		return m_sdt;
	}

	public void setSDT( IDfStructuredDataType sdt) {
		this.m_sdt = sdt;
	}

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
