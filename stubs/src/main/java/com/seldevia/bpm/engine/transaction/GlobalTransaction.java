// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One unit of engine work, bound to the thread that began it. Synchronizations registered on it
 * hear beforeCommit and afterCompletion; work queued with afterCommit runs only when it commits.
 */
public class GlobalTransaction {
	private static int counter = 0;

	private final String transactionId;
	private final List<TransactionSynchronization> synchronizations = new ArrayList<TransactionSynchronization>();
	private final Map<String, TransactionalResource> resources = new HashMap<String, TransactionalResource>();
	private final List<Runnable> afterCommitWork = new ArrayList<Runnable>();
	private TransactionStatus status = TransactionStatus.TX_ACTIVE;

	GlobalTransaction() {
		synchronized (GlobalTransaction.class) {
			// One String object per transaction: callers synchronize on it.
			transactionId = "tx-" + (++counter);
		}
	}

	public String getTransactionId() {
		return transactionId;
	}

	/** A listener is kept once however often it registers. */
	public void addTransactionSynchronizationListener(TransactionSynchronization synchronization) {
		if (!synchronizations.contains(synchronization)) {
			synchronizations.add(synchronization);
		}
	}

	public TransactionalResource getTransactionalResource(String name) {
		return resources.get(name);
	}

	public void addTransactionalResource(TransactionalResource resource) {
		resources.put(resource.getName(), resource);
	}

	public void afterCommit(Runnable work) {
		afterCommitWork.add(work);
	}

	void commit() {
		for (TransactionSynchronization s : new ArrayList<TransactionSynchronization>(synchronizations)) {
			s.beforeCommit();
		}
		status = TransactionStatus.TX_COMMITTED;
		for (TransactionSynchronization s : new ArrayList<TransactionSynchronization>(synchronizations)) {
			s.afterCompletion(status);
		}
		for (Runnable work : afterCommitWork) {
			work.run();
		}
	}

	void rollback() {
		status = TransactionStatus.TX_ROLLEDBACK;
		afterCommitWork.clear();
		for (TransactionSynchronization s : new ArrayList<TransactionSynchronization>(synchronizations)) {
			s.afterCompletion(status);
		}
	}
}
