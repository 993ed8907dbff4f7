// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.persistence.exceptions;

/** No stored object has the id asked for. */
public class ObjectNotFoundException extends Exception {
	public ObjectNotFoundException(String message) {
		super(message);
	}
}
