// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

/** Every forward flow is taken once enough work items of the activity are finished. */
public class AllFlowsTransition extends Transition {

	public AllFlowsTransition(int minNumOfPerformersToCompleteTask) {
	}

}
