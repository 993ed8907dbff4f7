// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.workqueue.docbase;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

/** Answers which names are work queues of the repository. */
public class DocbaseWorkQueueService {
	private final IDfSessionManager sessionManager;
	private final String docbaseName;

	public DocbaseWorkQueueService(IDfSessionManager sessionManager, String docbaseName) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
	}

	public boolean isWorkQueue(String name) throws DfException {
		IDfSession session = sessionManager.getSession(docbaseName);
		try {
			IDfCollection c = new DfQuery("select wq_name from dmc_workqueue").execute(session, 0);
			try {
				while (c.next()) {
					if (name.equals(c.getString("wq_name"))) {
						return true;
					}
				}
			} finally {
				c.close();
			}
		} finally {
			sessionManager.release(session);
		}
		return false;
	}
}
