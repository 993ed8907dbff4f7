// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import java.util.ArrayList;
import java.util.List;

/** The performer(s) of an activity, resolved to names when the model was converted. */
public class ActivityPerformer {
	private final PerformerType performerType;
	private final List<String> performerNames = new ArrayList<String>();

	public ActivityPerformer(PerformerType performerType, List<String> performerNames) {
		this.performerType = performerType;
		if (performerNames != null) {
			this.performerNames.addAll(performerNames);
		}
	}

	public PerformerType getPerformerType() {
		return performerType;
	}

	/** Names of users, groups or work queues; empty for the supervisor and previous performer. */
	public List<String> getPerformerNames() {
		return performerNames;
	}
}
