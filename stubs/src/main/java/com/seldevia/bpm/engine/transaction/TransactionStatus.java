// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

/** Outcome reported to transaction synchronizations. */
public enum TransactionStatus {
	TX_ACTIVE, TX_COMMITTED, TX_ROLLEDBACK
}
