// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

/** The run state of one activity inside one workflow. */
public class ActivityState {
	public enum State { DORMANT, ACTIVE, FINISHED }

	private final String activityId;
	private final String activityName;
	private final TriggerState triggerState = new TriggerState();
	private State state = State.DORMANT;
	private int runCount;

	public ActivityState(String activityId, String activityName) {
		this.activityId = activityId;
		this.activityName = activityName;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public TriggerState getTriggerState() {
		return triggerState;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		if (state == State.ACTIVE) {
			runCount++;
		}
	}

}
