// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

/** Run states of a work item. The halted and faulted states are failures. */
public enum WorkItemRuntimeState {
	WI_STATE_DORMANT, WI_STATE_ACQUIRED, WI_STATE_FINISHED, WI_STATE_PAUSED,
	WI_STATE_DHALTED, WI_STATE_AHALTED, WI_STATE_PHALTED, WI_STATE_FAULTED, WI_STATE_UNKNOWN
}
