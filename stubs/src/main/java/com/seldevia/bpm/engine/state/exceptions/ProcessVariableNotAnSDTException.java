// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state.exceptions;

/** A structured-type operation was asked of a primitive process variable. */
public class ProcessVariableNotAnSDTException extends Exception {
	public ProcessVariableNotAnSDTException(String message) {
		super(message);
	}
}
