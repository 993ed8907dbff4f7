// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import com.seldevia.fc.common.IDfId;

/** A repository object attached to a workflow. */
public class ProcessAttachment {
	private final IDfId componentId;

	public ProcessAttachment(IDfId componentId, String name, String type, String attachedBy) {
		this.componentId = componentId;
	}

	public IDfId getComponentId() {
		return componentId;
	}

}
