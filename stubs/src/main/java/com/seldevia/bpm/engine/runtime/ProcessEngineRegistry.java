// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.persistence.inmemory.InMemoryPersistenceService;

/** Where the running engine's parts are found. */
public final class ProcessEngineRegistry {
	private static final ProcessEngineRegistry INSTANCE = new ProcessEngineRegistry();

	private volatile ProcessEngine engine;
	private volatile ProcessEngineConfiguration configuration;

	private ProcessEngineRegistry() {
	}

	public static ProcessEngineRegistry getInstance() {
		return INSTANCE;
	}

	void register(ProcessEngine engine, ProcessEngineConfiguration configuration) {
		this.engine = engine;
		this.configuration = configuration;
	}

	ProcessEngine getEngine() {
		return engine;
	}

	/** The store of the running engine, or null when there is none. */
	public InMemoryPersistenceService getPersistSvc() {
		return configuration == null ? null : configuration.getPersistenceService();
	}
}
