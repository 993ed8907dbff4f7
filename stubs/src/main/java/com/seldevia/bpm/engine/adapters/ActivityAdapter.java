// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.adapters;

import com.seldevia.bpm.engine.model.activity.Activity;

/** Wraps an activity chosen as a next activity of a work item. */
public class ActivityAdapter {
	private final Activity activity;

	public ActivityAdapter(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
