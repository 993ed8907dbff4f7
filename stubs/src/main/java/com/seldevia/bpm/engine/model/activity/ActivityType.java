// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model.activity;

/** How the engine runs an activity. */
public enum ActivityType {
	/** Started by the person who starts the workflow; done when the workflow starts. */
	INITIATE,
	/** Work items for people: acquire, finish, reject, delegate. */
	MANUAL_STEP,
	/** Runs its method on the engine's worker. */
	AUTOMATIC,
	/** Starts a workflow when a message arrives. */
	INBOUND_INITIATE,
	/** Waits in a running workflow for a message. */
	INBOUND_STEP
}
