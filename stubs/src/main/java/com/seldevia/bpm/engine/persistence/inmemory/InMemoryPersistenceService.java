// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.persistence.inmemory;

import com.seldevia.bpm.engine.persistence.inmemory.store.PermanentDataSourceTypes;
import com.seldevia.bpm.engine.state.Workitem;
import com.seldevia.bpm.engine.state.WorkflowInstance;

/** Keeps workflows and work items in memory. SINGLETON services share one store. */
public class InMemoryPersistenceService {
	private static InMemoryPersistenceService shared;

	private final PersistentObjectApi<WorkflowInstance> workflows;
	private final PersistentObjectApi<Workitem> workitems;

	public InMemoryPersistenceService(PermanentDataSourceTypes dataSourceType) {
		InMemoryPersistenceService store = this;
		if (dataSourceType == PermanentDataSourceTypes.SINGLETON) {
			synchronized (InMemoryPersistenceService.class) {
				if (shared == null) {
					shared = this;
				}
				store = shared;
			}
		}
		if (store == this) {
			workflows = new PersistentObjectApi<WorkflowInstance>("Workflow", WorkflowInstance::getId);
			workitems = new PersistentObjectApi<Workitem>("Workitem", Workitem::getId);
		} else {
			workflows = store.workflows;
			workitems = store.workitems;
		}
	}

	public PersistentObjectApi<WorkflowInstance> getWorkflowPersistentObjectApi() {
		return workflows;
	}

	public PersistentObjectApi<Workitem> getWorkitemPersistentObjectApi() {
		return workitems;
	}
}
