// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

/** When an activity starts: after this many of its input flows arrived, and the event if named. */
public class Trigger {
	private final int numberOfInputFlows;
	private final String eventName;

	public Trigger(int numberOfInputFlows, String eventName) {
		this.numberOfInputFlows = numberOfInputFlows;
		this.eventName = eventName == null || eventName.trim().length() == 0 ? null : eventName.trim();
	}

	public int getNumberOfInputFlows() {
		return numberOfInputFlows;
	}

	/** The event the activity waits for, or null. */
	public String getEventName() {
		return eventName;
	}
}
