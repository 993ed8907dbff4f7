// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import com.seldevia.bpm.engine.model.activity.Activity;

import java.util.ArrayList;
import java.util.List;

/** How an activity chooses the activities after it. */
public abstract class Transition {
	private final List<Activity> connectedForwardActivities = new ArrayList<Activity>();
	private final List<Activity> connectedRejectedActivities = new ArrayList<Activity>();

	/** Targets of the activity's normal output flows. */
	public List<Activity> getConnectedForwardActivities() {
		return connectedForwardActivities;
	}

	/** Targets of the activity's reject flows. */
	public List<Activity> getConnectedRejectedActivities() {
		return connectedRejectedActivities;
	}

	/** How many next activities a performer may choose; all forward ones unless limited. */
	public int getMaxSelectableNextActivities() {
		return connectedForwardActivities.size();
	}
}
