// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.persistence.inmemory.store;

/** How long the in-memory store lives: SINGLETON keeps one store for the whole program. */
public enum PermanentDataSourceTypes {
	SINGLETON, PER_INSTANCE
}
