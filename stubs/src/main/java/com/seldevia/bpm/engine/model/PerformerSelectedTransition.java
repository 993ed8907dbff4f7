// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

/** The performer chooses the next activities when finishing the work item. */
public class PerformerSelectedTransition extends Transition {
	private final int maxSelectableNextActivities;

	public PerformerSelectedTransition(int maxSelectableNextActivities) {
		this.maxSelectableNextActivities = maxSelectableNextActivities;
	}

	@Override
	public int getMaxSelectableNextActivities() {
		return maxSelectableNextActivities > 0 ? maxSelectableNextActivities : super.getMaxSelectableNextActivities();
	}
}
