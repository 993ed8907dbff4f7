// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime.exceptions;

/** Thrown when a second engine is created while one runs. */
public class ProcessEngineAlreadyInitializedException extends Exception {
	public ProcessEngineAlreadyInitializedException(String message) {
		super(message);
	}
}
