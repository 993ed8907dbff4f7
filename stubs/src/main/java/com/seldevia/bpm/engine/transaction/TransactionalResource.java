// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.transaction;

/** A resource (e.g. a repository session) held for the length of a transaction. */
public class TransactionalResource {
	private final String name;
	private final Object resource;

	public TransactionalResource(String name, Object resource) {
		this.name = name;
		this.resource = resource;
	}

	public String getName() {
		return name;
	}

	public Object getResource() {
		return resource;
	}
}
