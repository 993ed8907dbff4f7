// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

/** A named, typed package of a workflow and the repository objects put in it. */
public class ProcessPackage {
	static final String NULL_ID = "0000000000000000";

	private final String packageName;
	private final String packageType;
	private final List<IDfId> componentIds = new ArrayList<IDfId>();

	public ProcessPackage(String packageName, String packageType) {
		this.packageName = packageName;
		this.packageType = packageType;
	}

	public String getPackageName() throws DfException {
		return packageName;
	}

	public String getPackageType() throws DfException {
		return packageType;
	}

	/** The package's first component, or null while the package is empty. */
	public IDfId getObjectId() throws DfException {
		return componentIds.isEmpty() || componentIds.get(0).isNull() ? null : componentIds.get(0);
	}

	/** The component at the index, or the null id when there is none. */
	public IDfId getComponentId(int index) throws DfException {
		if (index < 0 || index >= componentIds.size() || componentIds.get(index) == null) {
			return new DfId(NULL_ID);
		}
		return componentIds.get(index);
	}

	/** Puts the object in the package as its only component. */
	public void setComponentId(IDfId componentId) {
		componentIds.clear();
		if (componentId != null) {
			componentIds.add(componentId);
		}
	}

	String name() {
		return packageName;
	}
}
