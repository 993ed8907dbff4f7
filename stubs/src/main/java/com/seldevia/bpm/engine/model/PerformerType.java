// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

/** What kind of performer an activity's work items go to. */
public enum PerformerType {
	USER, GROUP, WORK_QUEUE, SUPERVISOR, PREVIOUS_PERFORMER
}
