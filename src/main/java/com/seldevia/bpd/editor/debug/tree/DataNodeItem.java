/*
 * Wraps a persistent object as a tree user object labelled "data", falling back to the default
 * Object label when the wrapped object is null.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.fc.client.IDfPersistentObject;

 public class DataNodeItem {
	private IDfPersistentObject contentObject = null;
	
	public DataNodeItem(IDfPersistentObject contentObject) {
		super();
		this.contentObject = contentObject;
		
	}

	@Override
	public String toString() {
		if(contentObject != null)
			return "data";
		else
			return super.toString();
	}
	
	public IDfPersistentObject getContentObject() {
		return contentObject;
	}
	
}
