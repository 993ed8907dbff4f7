/*
 * Holds two process-wide session managers, one for the editor and one for the engine, and answers
 * capability questions about the connected repository. Each init method creates its manager once
 * from the local client, then replaces the identity for the given docbase, so a second call
 * switches the login without building a new manager. The getters return null until the matching
 * init has run. The capability checks probe for folders, relation types, a group, an attribute or
 * user privilege bits. The server version is cached on first comparison until reset clears it.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.Trace;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfRelationType;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.internal.util.SoftwareVersion;

public class SessionConfigMgrImpl {
	/**
	 * Editor-side manager shared by exports and imports; created lazily by initSessionManager and
	 * never cleared in this class.
	 */
	private static IDfSessionManager s_sessionMgr = null;
	/**
	 * Engine-side manager, created lazily by initEngineSessionManager.
	 */
	private static IDfSessionManager s_sessionEngineMgr = null;
    /**
     * Version read from the first session compared; later comparisons reuse it whatever session
     * they pass, until reset.
     */
    static SoftwareVersion serverVersion = null;

	public synchronized static boolean hasActivityImageFolder(
		IDfSession session) throws EditorException {
		if (session == null) {
			return false;
		}
	
		boolean hasFolder = false;
		
		try {
			// Only existence matters here; a null lookup result means the folder is absent.
			IDfFolder folderImages = (IDfFolder) session.getObjectByPath("/System/Workflow/Images");		
			if (folderImages != null) {
				hasFolder = true;
			}
		} catch (DfException ex) {
			throw new EditorException(ex.getMessage());
		}
		
		return hasFolder;
	}

	public synchronized static void initSessionManager(String docbaseName, IDfLoginInfo loginInfo)
        throws DfException {
		long st = System.currentTimeMillis();

        if (s_sessionMgr == null)
        {
            final IDfClient client = DfClient.getLocalClient();
            s_sessionMgr = client.newSessionManager();
        }
        // Clearing before setting replaces any identity already held for this docbase with the new
        // login.
        s_sessionMgr.clearIdentity(docbaseName);
        s_sessionMgr.setIdentity(docbaseName, loginInfo);

		long et = System.currentTimeMillis();
		Trace.traceMsg("SessionConfigMgrImpl:InitSessionManager"
			+ ":Thread Name: " + Thread.currentThread().getName()
			+ " SessionConfigMgrImpl: initSessionManager for docbase: "
			+ docbaseName + " took: " + (et - st));
	}

	public static IDfSessionManager getSessionManager() {
		return s_sessionMgr;
	}

	public static IDfSessionManager getEngineSessionManager() {
		return s_sessionEngineMgr;
	}

	/**
	 * The result is SoftwareVersion.compareTo of the cached server version against otherVersion;
	 * the session is read only when nothing is cached yet.
	 */
	public static int compareServerVersion(IDfSession session, String otherVersion) throws DfException {
        if(serverVersion == null){
            if(session == null) {
                return -1;   // no session to read the server version from
            }
			serverVersion  = new SoftwareVersion(session.getServerVersion());
        }
        return (serverVersion.compareTo(new SoftwareVersion(otherVersion)));
	}
	
	public synchronized static boolean hasActivityTemplateFolder(
			IDfSession session) throws EditorException {

		if (session == null) {

			return false;

		}

		boolean hasFolder = false;

		try {

			IDfFolder folderActivityTemplates = (IDfFolder) session

			.getObjectByPath("/System/Workflow/Activity Templates");

			if (folderActivityTemplates != null) {

				hasFolder = true;

			}

		} catch (DfException ex) {

			throw new EditorException(ex.getMessage());

		}

		return hasFolder;

	}

	public synchronized static boolean hasEmailTemplateRelationType(
			IDfSession session) throws EditorException {

		if (session == null) {

			return false;

		}

		boolean hasRelationType = false;

		try {

			// Support for e-mail templates is inferred from a relation type named
			// dm_wf_email_template existing in the repository.
			IDfRelationType relationType = (IDfRelationType) session

			.getObjectByQualification("dm_relation_type where relation_name = 'dm_wf_email_template'");

			if (relationType != null) {

				hasRelationType = true;

			}

		} catch (DfException ex) {

			throw new EditorException(ex.getMessage());

		}

		return hasRelationType;

	}

	public synchronized static boolean isFormsSupported(
			IDfSession session) throws EditorException {

		if (session == null) {

			return false;

		}

		boolean isFormsSupported = false;

		try {

			// Forms support is inferred the same way, from a dm_wf_package_form relation type.
			IDfRelationType relationType = (IDfRelationType) session

			.getObjectByQualification("dm_relation_type where relation_name = 'dm_wf_package_form'");

			if (relationType != null) {

				isFormsSupported = true;

			}

		} catch (DfException ex) {

			throw new EditorException(ex.getMessage());

		}

		return isFormsSupported;

	}
	
	public synchronized static boolean isFormsDesigner(IDfSession session) throws EditorException {

		if (session == null) {

			return false;

		}

		boolean isFormsDesigner = false;

		try {
			// Looks up the form_designer role group; the user counts as a designer only if listed
			// in it.
			final String query = "dm_group where group_name='form_designer'" + 
			    " and group_class='role'";
			
			IDfGroup dm_group = (IDfGroup) session

			.getObjectByQualification(query);

			if (dm_group != null) {
				// findString gives the index of the login name in the group's i_all_users_names
				// values, or a negative number if absent, so index 0 still counts as a member.
				int pos = dm_group.findString("i_all_users_names", session.getLoginUserName());
				
				if (pos >= 0) {            
					isFormsDesigner = true;
				}
			}

		} catch (DfException ex) {

			throw new EditorException(ex.getMessage());

		}

		return isFormsDesigner;
	}
	
	public synchronized static boolean isServerSupportConfigAudit(IDfSession session) {
		if (session == null) {

			return false;

		}

		boolean result = false;
		
		try {
			// Support is detected by dm_user having a user_xprivileges attribute; a failed lookup
			// counts as unsupported rather than an error.
			result = DocbaseUtilImpl.hasAttr(session, "dm_user", "user_xprivileges");
		} catch (EditorException ex) {
			result = false;
		}		

		return result;
	}

	public synchronized static boolean hasConfigAuditPrivilege(IDfSession session) throws EditorException {
		boolean hasConfigAuditPrivilege = false;

		try {
			if (!isServerSupportConfigAudit(session)) {
				// Old targets do not support this feature,
				// so we always return true.
				hasConfigAuditPrivilege = true;
			} else if (session != null) {
				// A null name asks for the session's own user, so the privilege checked is the
				// logged-in user's.
				IDfUser dfUser = session.getUser(null);
				if (dfUser != null) {

					// For example, 24 has the 8 bit set and passes, while 16 does not.
					int xPrivilege = dfUser.getUserXPrivileges();
					// bit 8 of the extended privileges is the config audit privilege
					if ((xPrivilege & 8) == 8) {
						hasConfigAuditPrivilege = true;
					}
				}
			}

		} catch (DfException ex) {
			throw new EditorException(ex.getMessage());
		}

		return hasConfigAuditPrivilege;
	}
	
	public synchronized static boolean hasCreateTypePrivilege(IDfSession session) throws EditorException {
		boolean hasCreateTypePrivilege = false;

		try {
			if (session != null) {
				IDfUser dfUser = session.getUser(null);
				if (dfUser != null) {

					// For example, 8 or 16 passes by level, 1 or 3 passes by the low bit, and 2, 4
					// or 6 fails.
					int privilege = dfUser.getUserPrivileges();
					// privilege levels of 8 and above include create type; bit 1 grants it directly
					if ((privilege >= 8) || ((privilege & 1) == 1)) {
						hasCreateTypePrivilege = true;
					}
				}
			}

		} catch (DfException ex) {
			throw new EditorException(ex.getMessage());
		}

		return hasCreateTypePrivilege;
	}
	
	public static boolean isServerSupportBPM(IDfSession session) throws EditorException {
		// BPM support is inferred from dm_activity having a task_subject attribute; no
		// null-session check is done here.
		return DocbaseUtilImpl.hasAttr(session, "dm_activity", "task_subject"); // sample attribute
	}
	
	/**
	 * Works like initSessionManager but builds and sets the identity on the engine-side manager.
	 */
	public static void initEngineSessionManager(String docbaseName, IDfLoginInfo loginInfo)
    throws DfException {
		long st = System.currentTimeMillis();

		if (s_sessionEngineMgr == null)
		{
			final IDfClient client = DfClient.getLocalClient();
			s_sessionEngineMgr = client.newSessionManager();
		}
		s_sessionEngineMgr.clearIdentity(docbaseName);
		s_sessionEngineMgr.setIdentity(docbaseName, loginInfo);
		
		long et = System.currentTimeMillis();
		Trace.traceMsg("SessionConfigMgrImpl:initEngineSessionManager"
				+ ":Thread Name: " + Thread.currentThread().getName()
				+ " SessionConfigMgrImpl: initEngineSessionManager for docbase: "
				+ docbaseName + " took: " + (et - st));
	}
	
    /**
     * Only the cached version is cleared, so the next comparison reads it from a fresh session;
     * both session managers stay as they are.
     */
    public static void reset() {
		serverVersion = null;
	}

}
