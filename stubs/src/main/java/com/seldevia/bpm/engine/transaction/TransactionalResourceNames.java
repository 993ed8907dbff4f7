// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

/** Names of the resources a transaction holds. */
public final class TransactionalResourceNames {
	public static final String DOCBASE_SESSION_RESOURCE = "DOCBASE_SESSION_RESOURCE";

	private TransactionalResourceNames() {
	}
}
