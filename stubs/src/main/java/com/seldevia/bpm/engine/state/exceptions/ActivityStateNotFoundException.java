// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state.exceptions;

/** An activity the run should go back to has no state in the workflow (it never ran). */
public class ActivityStateNotFoundException extends Exception {
	public ActivityStateNotFoundException(String message) {
		super(message);
	}
}
