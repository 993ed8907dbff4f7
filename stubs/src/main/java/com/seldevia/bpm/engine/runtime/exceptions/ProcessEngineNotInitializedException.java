// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime.exceptions;

/** Thrown when the engine is asked for before it was created. */
public class ProcessEngineNotInitializedException extends RuntimeException {
	public ProcessEngineNotInitializedException(String message) {
		super(message);
	}
}
