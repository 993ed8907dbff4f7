// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction.exceptions;

/** A transaction could not be begun, committed or rolled back. */
public class TransactionException extends Exception {
	public TransactionException(String message) {
		super(message);
	}
}
