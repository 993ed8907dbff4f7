// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import com.seldevia.fc.common.IDfId;

/** A repository object attached to a workflow. */
public class ProcessAttachment {
	private final IDfId componentId;
	private final String name;
	private final String type;
	private final String attachedBy;

	public ProcessAttachment(IDfId componentId, String name, String type, String attachedBy) {
		this.componentId = componentId;
		this.name = name;
		this.type = type;
		this.attachedBy = attachedBy;
	}

	public IDfId getComponentId() {
		return componentId;
	}

}
