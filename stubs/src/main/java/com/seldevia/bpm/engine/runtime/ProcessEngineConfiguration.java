// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.identity.docbase.DocbaseIdentityService;
import com.seldevia.bpm.engine.model.ProcessModelDAO;
import com.seldevia.bpm.engine.persistence.inmemory.InMemoryPersistenceService;
import com.seldevia.bpm.engine.workqueue.docbase.DocbaseWorkQueueService;
import com.seldevia.fc.client.IDfSessionManager;

/** What an engine is built from: repository access, store, services, model source and mail. */
public class ProcessEngineConfiguration {
	private final IDfSessionManager sessionManager;
	private final String docbaseName;
	private final InMemoryPersistenceService persistenceService;
	private final DocbaseIdentityService identityService;
	private final DocbaseWorkQueueService workQueueService;
	private final ProcessModelDAO processModelDAO;

	public ProcessEngineConfiguration(IDfSessionManager sessionManager, String docbaseName,
			InMemoryPersistenceService persistenceService, DocbaseIdentityService identityService,
			DocbaseWorkQueueService workQueueService, ProcessModelDAO processModelDAO, String mailServerName,
			int mailServerPort, String mailUser, String mailPassword) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
		this.persistenceService = persistenceService;
		this.identityService = identityService;
		this.workQueueService = workQueueService;
		this.processModelDAO = processModelDAO;
	}

	public IDfSessionManager getSessionManager() {
		return sessionManager;
	}

	public String getDocbaseName() {
		return docbaseName;
	}

	public InMemoryPersistenceService getPersistenceService() {
		return persistenceService;
	}

	public DocbaseIdentityService getIdentityService() {
		return identityService;
	}

	public DocbaseWorkQueueService getWorkQueueService() {
		return workQueueService;
	}

	public ProcessModelDAO getProcessModelDAO() {
		return processModelDAO;
	}

}
