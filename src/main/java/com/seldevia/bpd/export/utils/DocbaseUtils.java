package com.seldevia.bpd.export.utils;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;

/**
 * Repository look-ups of the export: a session manager for a login, processes by id or name, and
 * the name of an object. Each look-up takes a session from the manager and releases it.
 */
public class DocbaseUtils {

	/**
	 * @return a new session manager holding the login for the repository
	 */
	public static IDfSessionManager getSessionManager(String docbaseName, String userName,
			String password) throws DfException {
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		sessionManager.setIdentity(docbaseName, new DfLoginInfo(userName, password));
		return sessionManager;
	}

	/**
	 * @return the process (dm_process) with the id, or null when the id names no process
	 */
	public static IDfProcess getProcessById(IDfSessionManager sessionManager, String docbaseName,
			String processId) throws DfException {
		IDfSession session = sessionManager.getSession(docbaseName);
		try {
			IDfPersistentObject object = session.getObject(new DfId(processId));
			return (object instanceof IDfProcess) ? (IDfProcess) object : null;
		} finally {
			sessionManager.release(session);
		}
	}

	/**
	 * @return the current version of the process (dm_process) with the name, or null
	 */
	public static IDfProcess getProcessByName(IDfSessionManager sessionManager,
			String docbaseName, String processName) throws DfException {
		IDfSession session = sessionManager.getSession(docbaseName);
		try {
			IDfPersistentObject object = session.getObjectByQualification(
					"dm_process where object_name = '"
							+ EditorUtil.escapeQuotedString(processName) + "'");
			return (object instanceof IDfProcess) ? (IDfProcess) object : null;
		} finally {
			sessionManager.release(session);
		}
	}

	/**
	 * @return the object_name of the object with the id; null for no id or no such object
	 */
	public static String getObjectName(IDfSessionManager sessionManager, String docbaseName,
			String objectId) throws DfException {
		if (objectId == null || objectId.length() == 0) {
			return null;
		}
		IDfSession session = sessionManager.getSession(docbaseName);
		try {
			IDfPersistentObject object = session.getObject(new DfId(objectId));
			return (object instanceof IDfSysObject) ? ((IDfSysObject) object).getObjectName() : null;
		} finally {
			sessionManager.release(session);
		}
	}
}
