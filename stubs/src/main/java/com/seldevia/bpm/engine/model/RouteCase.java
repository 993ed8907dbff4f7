// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import com.seldevia.bpm.engine.model.activity.Activity;

import java.util.ArrayList;
import java.util.List;

/** One case of a conditional transition: a condition and the activities taken when it holds. */
public class RouteCase {
	private final String condition;
	private final List<Activity> targets = new ArrayList<Activity>();

	/** A null or empty condition makes the else case. */
	public RouteCase(String name, String condition) {
		this.condition = condition == null || condition.trim().length() == 0 ? null : condition.trim();
	}

	public String getCondition() {
		return condition;
	}

	public boolean isElseCase() {
		return condition == null;
	}

	public List<Activity> getTargets() {
		return targets;
	}
}
