// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

/** Told about the end of the transaction it was registered on. */
public interface TransactionSynchronization {
	void beforeCommit();

	void afterCompletion(TransactionStatus status);
}
