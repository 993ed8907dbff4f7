// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A running (or ended) workflow: its process data and the state of each activity. */
public class WorkflowInstance {
	public enum State { RUNNING, HALTED, FINISHED, TERMINATED }

	private final String id;
	private final String processId;
	private final String name;
	private final String supervisor;
	private final ProcessData processData;
	private final Map<String, ActivityState> activityStates = new LinkedHashMap<String, ActivityState>();
	private volatile State state = State.RUNNING;

	public WorkflowInstance(String id, String processId, String name, String supervisor, ProcessData processData) {
		this.id = id;
		this.processId = processId;
		this.name = name;
		this.supervisor = supervisor;
		this.processData = processData;
	}

	public String getId() {
		return id;
	}

	public String getProcessId() {
		return processId;
	}

	public String getName() {
		return name;
	}

	public String getSupervisor() {
		return supervisor;
	}

	public ProcessData getProcessData() {
		return processData;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/** The activity's state, or null when no flow has reached it yet. */
	public synchronized ActivityState getActivityState(String activityId) {
		return activityStates.get(activityId);
	}

	public synchronized ActivityState getOrCreateActivityState(String activityId, String activityName) {
		ActivityState s = activityStates.get(activityId);
		if (s == null) {
			s = new ActivityState(activityId, activityName);
			activityStates.put(activityId, s);
		}
		return s;
	}

	/** Activities reached by some input but not started yet. */
	public synchronized List<ActivityState> getDormantActivityStates() {
		List<ActivityState> result = new ArrayList<ActivityState>();
		for (ActivityState s : activityStates.values()) {
			if (s.getState() == ActivityState.State.DORMANT) {
				result.add(s);
			}
		}
		return result;
	}
}
