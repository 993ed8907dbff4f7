// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model.exceptions;

/** A process model could not be read or converted. */
public class ProcessModelRetrievingException extends Exception {
	public ProcessModelRetrievingException(String message) {
		super(message);
	}

	public ProcessModelRetrievingException(String message, Throwable cause) {
		super(message, cause);
	}
}
