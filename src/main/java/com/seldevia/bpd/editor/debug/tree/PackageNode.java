/*
 * Pairs a process package with a persistent object as a tree user object labelled by the package
 * name.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

  public class PackageNode {
	private ProcessPackage packageObject;
	
	private IDfPersistentObject persistentObject;
	
	public PackageNode(ProcessPackage packageObject,
			IDfPersistentObject persistentObject) {
		super();
		this.packageObject = packageObject;
		this.persistentObject = persistentObject;
	}

	@Override
	public String toString() {
		// If reading the name throws DfException, the stack trace prints and the label falls back
		// to the default Object string, the same as for a null package.
		if(packageObject != null){
			try {
				return packageObject.getPackageName();
			} catch (DfException e) {
				
				e.printStackTrace();
			}
		}
		
		return super.toString();
	}
	
	public ProcessPackage getPackageObject() {
		return packageObject;
	}
	
	public IDfPersistentObject getPersistentObject() {
		return persistentObject;
	}
	
}
