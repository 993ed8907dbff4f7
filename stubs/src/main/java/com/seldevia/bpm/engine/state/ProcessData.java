// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The packages, variables and attachments of a workflow. */
public class ProcessData {
	private final List<ProcessPackage> packages = new ArrayList<ProcessPackage>();
	private final List<ProcessVariable> variables = new ArrayList<ProcessVariable>();
	private final List<ProcessAttachment> attachments = new ArrayList<ProcessAttachment>();

	public ProcessData(List<ProcessPackage> packages, List<ProcessVariable> variables) {
		if (packages != null) {
			this.packages.addAll(packages);
		}
		if (variables != null) {
			this.variables.addAll(variables);
		}
	}

	public ProcessData() {
	}

	public synchronized Collection<ProcessPackage> getAllPackages() {
		return new ArrayList<ProcessPackage>(packages);
	}

	public synchronized Collection<ProcessVariable> getAllVariables() {
		return new ArrayList<ProcessVariable>(variables);
	}

	public synchronized List<ProcessAttachment> getProcessAttachments() {
		return new ArrayList<ProcessAttachment>(attachments);
	}

	/** Sets the attachment at the index; an index past the end appends. */
	public synchronized void setProcessAttachment(int index, ProcessAttachment attachment) {
		if (index >= 0 && index < attachments.size()) {
			attachments.set(index, attachment);
		} else {
			attachments.add(attachment);
		}
	}

	/** The package of that name, or null. */
	public synchronized ProcessPackage getPackage(String name) {
		for (ProcessPackage p : packages) {
			if (p.name().equals(name)) {
				return p;
			}
		}
		return null;
	}

	public synchronized ProcessVariable getVariable(String name) {
		for (ProcessVariable v : variables) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}

}
