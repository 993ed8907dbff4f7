// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.runtime.exceptions.ProcessEngineAlreadyInitializedException;
import com.seldevia.bpm.engine.runtime.exceptions.ProcessEngineNotInitializedException;

/** Holds the one engine of the program: creates it, hands it out and shuts it down. */
public final class ProcessEngineManager {
	private static final ProcessEngineManager INSTANCE = new ProcessEngineManager();

	private ProcessEngineManager() {
	}

	public static ProcessEngineManager getInstance() {
		return INSTANCE;
	}

	/** The running engine; throws ProcessEngineNotInitializedException when none was created. */
	public static ProcessEngineApi getProcessEngineApi() {
		ProcessEngine engine = ProcessEngineRegistry.getInstance().getEngine();
		if (engine == null) {
			throw new ProcessEngineNotInitializedException("The process engine has not been created");
		}
		return engine;
	}

	public static synchronized ProcessEngineApi createProcessEngineApi(ProcessEngineConfiguration configuration)
			throws ProcessEngineAlreadyInitializedException {
		ProcessEngineRegistry registry = ProcessEngineRegistry.getInstance();
		if (registry.getEngine() != null) {
			throw new ProcessEngineAlreadyInitializedException("The process engine is already running");
		}
		ProcessEngine engine = new ProcessEngine(configuration);
		registry.register(engine, configuration);
		return engine;
	}

	/** Stops the engine's worker; a later createProcessEngineApi builds a new engine. */
	public synchronized void terminateEngine() {
		ProcessEngine engine = ProcessEngineRegistry.getInstance().getEngine();
		if (engine != null) {
			engine.shutdown();
			ProcessEngineRegistry.getInstance().register(null, null);
		}
	}
}
