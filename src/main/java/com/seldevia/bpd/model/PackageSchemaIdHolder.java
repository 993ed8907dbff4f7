/*
 * Serializable pair of a schema name and a schema ID whose string form is the name alone.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;

public class PackageSchemaIdHolder implements Serializable {

	protected String m_schemaName;

	protected String m_schemaId;
	
	public PackageSchemaIdHolder(String aSchemaName, String aSchemaId){
		m_schemaName = aSchemaName;
		m_schemaId = aSchemaId;		
	}

	public String getSchemaName() {
		return m_schemaName;
	}

	public void setSchemaName(String schemaName) {
		m_schemaName = schemaName;
	}

	public String getSchemaId() {
		return m_schemaId;
	}

	public void setSchemaId(String schemaId) {
		m_schemaId = schemaId;
	}
	
	/**
	 * This method overloads rather than overrides Object.equals, so collections still compare
	 * holders by identity. The argument's name and ID must be non-null.
	 */
	public boolean equal(PackageSchemaIdHolder aSchemaIdHolder){
		if(aSchemaIdHolder != null 
				&& aSchemaIdHolder.getSchemaName().equals(this.m_schemaName)
				&& aSchemaIdHolder.getSchemaId().equals(this.m_schemaId)){
			return true;
		}
		return false;
	}
	
	public String toString() {
		return this.m_schemaName;
	}
}
