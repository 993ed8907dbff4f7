// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

import com.seldevia.bpm.engine.transaction.exceptions.TransactionException;

/**
 * Keeps the current transaction of each thread. Nested begin calls join the running transaction;
 * only the outermost commit or rollback ends it.
 */
public final class TransactionManager {
	private static final ThreadLocal<GlobalTransaction> CURRENT = new ThreadLocal<GlobalTransaction>();
	private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<int[]>() {
		protected int[] initialValue() {
			return new int[1];
		}
	};

	private TransactionManager() {
	}

	public static GlobalTransaction getCurrentTransaction() {
		return CURRENT.get();
	}

	public static boolean isTransactionActive() {
		return CURRENT.get() != null;
	}

	/** Begins a transaction, or joins the one this thread already runs. Returns true if new. */
	public static boolean begin() {
		DEPTH.get()[0]++;
		if (CURRENT.get() == null) {
			CURRENT.set(new GlobalTransaction());
			return true;
		}
		return false;
	}

	public static void commit() throws TransactionException {
		GlobalTransaction tx = CURRENT.get();
		if (tx == null) {
			throw new TransactionException("No transaction is active");
		}
		if (--DEPTH.get()[0] > 0) {
			return;
		}
		try {
			// The transaction stays current while its synchronizations run.
			tx.commit();
		} finally {
			CURRENT.remove();
			DEPTH.get()[0] = 0;
		}
	}

	public static void rollback() throws TransactionException {
		GlobalTransaction tx = CURRENT.get();
		if (tx == null) {
			throw new TransactionException("No transaction is active");
		}
		try {
			tx.rollback();
		} finally {
			CURRENT.remove();
			DEPTH.get()[0] = 0;
		}
	}
}
