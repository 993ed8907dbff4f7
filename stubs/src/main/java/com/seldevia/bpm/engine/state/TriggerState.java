// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import java.util.HashSet;
import java.util.Set;

/** What an activity's trigger has received so far: the input flows that arrived and the event. */
public class TriggerState {
	private final Set<String> completedInputFlows = new HashSet<String>();
	private boolean eventArrived;

	public int getNoOfCompletedInputFlows() {
		return completedInputFlows.size();
	}

	public boolean isEventArrived() {
		return eventArrived;
	}

	public void setEventArrived(boolean eventArrived) {
		this.eventArrived = eventArrived;
	}

	/** Records the activity an input came from; the same source counts once. */
	public void addCompletedInputFlow(String fromActivityId) {
		completedInputFlows.add(fromActivityId);
	}

	public void reset() {
		completedInputFlows.clear();
		eventArrived = false;
	}
}
