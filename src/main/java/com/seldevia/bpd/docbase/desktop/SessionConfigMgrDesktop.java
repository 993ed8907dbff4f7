/*
 * Manages one shared docbase session for the desktop editor, plus values read from it.
 * connectSession fills a login info object, starts two background workers that initialize the
 * session managers, opens a new session on the calling thread, records the connection fields and
 * then disconnects the previous session. Most getters load a value from the session on first use
 * and cache it in an inherited or Boolean field, where null or empty means not loaded yet.
 * getDocbaseNames must run before checkLoginSupport, because the latter reads the docbase map the
 * former stores, and the privilege getters depend on getLoginUserName to fill their fields.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfDocbaseMap;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * <code>SessionConfigMgrDesktop</code> class manages session and configuration
 * information for 2-Tier mode only.
 */
public class SessionConfigMgrDesktop extends SessionConfigMgr {
	
	/**
	 * Substring that checkLoginSupport looks for in the server map's i_logon_support value.
	 */
	private static final String NT_INDICATOR = "NT";
	
	/**
	 * Static, so every instance and every caller of getSession, including ResourceUtilDesktop,
	 * shares one session; only a successful connectSession replaces it, and disconnecting does not
	 * set it back to null.
	 */
	private static IDfSession s_session = null;
	/**
	 * Docbase map stored by getDocbaseNames; while it is null, checkLoginSupport returns false.
	 */
	protected IDfDocbaseMap m_dbm = null;
	/**
	 * Null means not computed yet; isServerProcessEngineEnabled fills it and reset clears it.
	 */
	protected Boolean m_processEngineEnabled = null;
	
	/**
	 * Runs on every disconnect, so the docbase map and process engine flag are dropped and reload
	 * on their next use.
	 */
	protected void reset() {
		super.reset();
		m_dbm = null;
		m_processEngineEnabled = null;
		SessionConfigMgrImpl.reset();
	}
	
	public static IDfSession getSession() {
		return s_session;
	}

	/**
	 * Get the DFC version
	 * 
	 * @return DFC version
	 */
	public String getDFCVersion()
	{
		// An empty string also triggers a reload, not just null.
		if (m_dfcVersion==null || m_dfcVersion.length()==0) 
		{
			m_dfcVersion = DfClient.getDFCVersion();
        }
		return m_dfcVersion;
	}
	
	/**
	 * Get the server version
	 * 
	 * @return server version
	 */
	public String getServerVersion() {
		// With no session the cached value, possibly null, is returned as is; a DfException leaves
		// the field unset, so the next call tries again.
		if ((m_serverVersionString == null || m_serverVersionString.length() == 0) && getSession() != null)
		{
			try 
			{
				m_serverVersionString = getSession().getServerVersion();
			} 
			catch (DfException e) { };
		}
		return m_serverVersionString;
	}	

	/**
	 * Check if the server version is smaller than, equal to, or larger than the 
	 * reference version.
	 * 
	 * @return -1: server version is smaller than ref version<br>
	 *         0:  server and ref versions are equal<br>
	 *         1:  server version is larger than ref version<br>
	 */	
	public int compareServerVersion(String refVersionString)
	{
		try {
			// A DfException is reported as 0, so a failed comparison reads the same as equal
			// versions.
			return SessionConfigMgrImpl.compareServerVersion(getSession(), refVersionString);
		} catch (DfException e) {
			// print out the stack trace and 
			e.printStackTrace();
			// return 0 to indicate the two versions are equal
			return 0;
		}
	}
	
	/**
	 * Get the name of the connected docbase.
	 */
	public String getDocbaseName() 
	{
		return m_docbaseName;
	}

	/**
	 * Does nothing in this class.
	 */
	public void setTracing() {
	}
	
	/**
	 * Returns true only when newSession succeeds; on a DfException it shows an error dialog and
	 * returns false, leaving the old session and connection fields unchanged.
	 */
	public boolean connectSession(final String docbaseName, final String userOSName, final String password, final String domain) {

		long start = System.currentTimeMillis();
		boolean bOk = false;
		IDfSession oldSession = getSession();

		// Declared final so both anonymous workers can capture it; the same login info is also
		// passed to newSession.
		final IDfLoginInfo li = DfcUtil.getLoginInfo();
		li.setUser(userOSName);
		li.setPassword(password);
		li.setDomain(domain);
		try {
			// Neither worker is awaited; they run alongside newSession below, and their failures
			// are only printed, so they never change the return value.
			@SuppressWarnings("unused")
			SwingWorker sw1 = new SwingWorker()
			{
				public Object doInBackground()
				{
					Trace.traceMsg("SwingWorker Thread Name: "+ Thread.currentThread().getName());
					try 
					{	
						SessionConfigMgrImpl.initSessionManager(docbaseName, li);
					} catch (DfException e1) 
					{
						e1.printStackTrace();
					}
					return "";
				}
			};
			sw1.execute();
			@SuppressWarnings("unused")
			SwingWorker sw = new SwingWorker()
			{
				public Object doInBackground()
				{
					Trace.traceMsg("SwingWorker Thread Name: "+ Thread.currentThread().getName()); 
					try 
					{	
						SessionConfigMgrImpl.initEngineSessionManager(docbaseName, li);
					} catch (DfException e1) 
					{
						e1.printStackTrace();
					}
					return "";
				}
			};
			sw.execute();
			
			long startNewSession = System.currentTimeMillis();
			// The old session was captured before this assignment so it can still be disconnected
			// once the new one is in place.
			s_session = DfClient.getLocalClient().newSession(docbaseName, li);
			long endNewSesssion = System.currentTimeMillis();
			Trace.traceMsg("SessionConfigMgrDesktop: connectSession: DfClient.getLocalClient().newSession: "+ (endNewSesssion-startNewSession));
		
			m_docbaseName = docbaseName;
			m_userOSName = userOSName;
			m_domain = domain;
			// Cleared so that getServerVersion reads the version from the new session.
			m_serverVersionString = null;
			bOk = true;

		} catch (DfException e) {
			DfWorkflowMessageDialog.showServerError(
				DfWorkflowEditor.s_mainFrame,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_CONNECT_FAIL_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				docbaseName,
				userOSName,
				null,
				new EditorException(e.getMessage()));
			return false;
		}

		// disconnect old session
		disconnect(oldSession);
		long end = System.currentTimeMillis();
		Trace.traceMsg("SessionConfigMgrDeskTop: connectSession: "+ (end-start));
		return bOk;
	}

	/**
	 * reset runs first and even for a null session; because connectSession calls this after
	 * connecting, the map and flag gathered before the connect are also discarded.
	 */
	protected void disconnect(IDfSession session) {
		reset();

		try {

			// disconnect session
			if ((session != null) &&
				session.isConnected() &&
				!session.isAdopted()) 
			{
				// Reached only for a non-null session that is connected and not adopted; adopted
				// sessions stay open.
				session.disconnect();
			}
		} catch (DfException e) {
			DfWorkflowMessageDialog.showServerError(
				DfWorkflowEditor.s_mainFrame,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_DISCONNECT_ERR_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				null,
				null,
				null,
				new EditorException(e.getMessage()));
		}
	}

	public void disconnectSession() {
		// s_session keeps referring to the disconnected session afterwards.
		disconnect(s_session);
	}

	/**
	 * On a DfException an error dialog is shown and whatever names were collected so far are
	 * returned, often an empty Vector.
	 */
	public Vector getDocbaseNames(String targetServerName) {
		Vector vDocbases = new Vector();
		try 
		{
			IDfClient localClient = DfClient.getLocalClient();
			// A non-empty server name is written to the client config as primary_host before the
			// map is read; null or empty leaves the config as it is.
			if (targetServerName != null && targetServerName.length() > 0) {
				localClient.getClientConfig().setString(
					"primary_host",
					targetServerName);
			}
			// Kept in the field so checkLoginSupport can later look up the chosen docbase's server
			// map.
			m_dbm = localClient.getDocbaseMap();
			
			for (int ii = 0; ii < m_dbm.getDocbaseCount(); ii++) 
			{	
				vDocbases.addElement(m_dbm.getDocbaseName(ii));
			}
			if (vDocbases.size() > 0)
			{
				vDocbases = EditorUtil.sortStringUtil(vDocbases, false);		
			}
		} catch (DfException e) {
			DfWorkflowMessageDialog.showServerError(
				DfWorkflowEditor.s_mainFrame,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_LOGIN_NO_DOCBASES_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				null,
				null,
				null,
				new EditorException(e.getMessage()));
		}
		
		
		return vDocbases;
	}

	/**
	 * False when no map is loaded, the lookup throws or returns null, or i_logon_support lacks the
	 * indicator; for example, a value containing "NT" gives true.
	 */
	public boolean checkLoginSupport(String docbaseName)
	{
		boolean bSupport = false;
		if (m_dbm != null)
		{
			IDfTypedObject serverMap = null;
			try
			{	
				serverMap = m_dbm.getServerMapByName(docbaseName);
			}catch (DfException e) 
			{
			}
			
			if (serverMap != null)
			{
				try 
				{
					String logonSupport = serverMap.getString("i_logon_support");
					if (logonSupport != null && logonSupport.indexOf(NT_INDICATOR) > (-1))
					{
						bSupport = true;
					} else
					{
						bSupport = false;
					}
				}catch (DfException e) 
				{
					// A failure reading the attribute is treated as supported.
					bSupport = true;
				}
			}
		}	
		return bSupport;
	}
	
	/**
	 * Get process engine module mode
	 * @return process engine module mode
	 */
	private int getProcessEngineModuleMode()
	{	
		// add performance logging
		long start = System.currentTimeMillis();
		// Without a session the mode is 0, which isServerProcessEngineEnabled reads as disabled.
		if (getSession() != null)
		{	
			int module_mode = getModuleMode(getSession());
			long end = System.currentTimeMillis();
			Trace.traceMsg("SessionDonfigManagerDesktop: getProcessEngineModuleMode: "+ (end-start));
			return module_mode;
		} else
			return 0;
	}
	
	/**
	 * Get module mode
	 * @param session a session object
	 * @return module mode
	 */
	private int getModuleMode(IDfSession session)
	{
		int module_mode = 0;
		if (session == null) return module_mode;
		
		IDfTypedObject docbaseConfig = null;
		try {
			long startDocbaseConfig = System.currentTimeMillis();
			docbaseConfig = session.getDocbaseConfig();		
			long endDocbaseConfig = System.currentTimeMillis();
			Trace.traceMsg("SessionConfigManagerDeskTop:getModuleMode: getDocbaseConfig: "+ (endDocbaseConfig-startDocbaseConfig));
			
			if (docbaseConfig != null && docbaseConfig.hasAttr("r_module_name"))
			{
				// Module names come back comma-joined in their repeating order, and the token
				// index is used as the index into r_module_mode. For names "A,Process Engine", nth
				// reaches 1 and the mode is read from r_module_mode[1].
				String moduleNames = docbaseConfig.getAllRepeatingStrings("r_module_name", ",");
				if (moduleNames != null && moduleNames.length() > 0)
				{	
					// we have to check whether "Process Engine" is there or not
					StringTokenizer st = new StringTokenizer(moduleNames, ",", false);
					int nth = 0;	
					while (st.hasMoreElements()) 
					{
						String nextModuleName = (String) st.nextElement();
						if (nextModuleName.equals("Process Engine"))
						{
							module_mode = docbaseConfig.getRepeatingInt("r_module_mode", nth);
							break;
						}
						nth++;
					}
				}
			}
		} catch (DfException e)
		{
			// The error is only printed; the mode stays 0 unless it was already read.
			e.printStackTrace();
		}
		
		return module_mode;
	}
		
	public boolean isServerProcessEngineEnabled()
	{
		// Computed once per reset; a 0 caused by having no session is cached as false too.
		if (m_processEngineEnabled == null)
		{
			m_processEngineEnabled = (getProcessEngineModuleMode() > 0);				
		} 	
		return m_processEngineEnabled.booleanValue();
	}
		
	public String getLoginUserName() 
	{
		// Loads the user name and privilege fields together, once; the privilege getters below
		// call this only to populate them. m_userName is cached only when every lookup succeeds, so
		// an exception leads to a retry on the next call. Once it is set nothing reloads, so fields
		// left unset by a null user keep their previous values.
		if ((m_userName == null || m_userName.length() == 0) && getSession() != null)
		{
			String loginName = null;
			try
			{
				long timeStart = System.currentTimeMillis();
				loginName = getSession().getLoginUserName();
				long timeEnd = System.currentTimeMillis();
				Trace.traceMsg("SessionConfigManagerDesktop:getLoginUserName: "+ (timeEnd-timeStart));	
				
				timeStart = System.currentTimeMillis();
				IDfUser user = getSession().getUser(null);
				timeEnd = System.currentTimeMillis();	
				Trace.traceMsg("SessionConfigManagerDesktop:getUser: "+ (timeEnd-timeStart));	
				if (user != null)
				{	
					m_userPrivileges = user.getUserPrivileges();
					m_isSuperUser = user.isSuperUser();
					m_isSysAdmin = user.isSystemAdmin();
					m_clientCapability = user.getClientCapability();
					//just save one time
					m_userConfigAudit = SessionConfigMgrImpl.hasConfigAuditPrivilege(s_session);
					m_userCreateType = SessionConfigMgrImpl.hasCreateTypePrivilege(s_session);
				}
				m_userName = loginName;
			} catch(DfException e)
			{} catch(EditorException e) {}
			if (m_userName == null || m_userName.length() == 0)
				return loginName;
		}
		
		return m_userName;
	}
	
	public String getLoginUserOSName() 
	{
		// should be set when user initially logs in
		// to the server.
		return m_userOSName;
	}

	public boolean isLoginUserSysAdminOrSuperUser()
	{
		// Called only for its side effect of loading the privilege fields.
		getLoginUserName();
		return (m_isSuperUser || m_isSysAdmin);
	}
	
	public boolean isLoginUserSuperUser()
	{
		getLoginUserName();
		return m_isSuperUser;
	}

	public int getLoginUserClientCapability()
	{
		getLoginUserName();
		return m_clientCapability;
	}

	public boolean hasConfigAuditPrivilege()
	{
		getLoginUserName();
		return m_userConfigAudit;
	}
	
	public boolean hasCreateTypePrivilege()
	{
		getLoginUserName();
		return m_userCreateType;
	}

	public boolean hasActivityImageFolder() 
	{
		// An EditorException is cached as FALSE, so the check is not retried while the field stays
		// set; the next three methods follow the same pattern.
		if (m_hasActivityImageFolder == null)
		{
			try
			{
				m_hasActivityImageFolder = new Boolean(SessionConfigMgrImpl.hasActivityImageFolder(getSession()));
			}catch(EditorException e)
			{
				m_hasActivityImageFolder = Boolean.FALSE;
			}
		}
		
		return m_hasActivityImageFolder.booleanValue();
	}
	
	public boolean hasActivityTemplateFolder() 
	{
		if (m_hasActivityTemplateFolder == null)
		{
			try
			{
				m_hasActivityTemplateFolder = new Boolean(SessionConfigMgrImpl.hasActivityTemplateFolder(getSession()));
			}catch(EditorException e)
			{
				m_hasActivityTemplateFolder = Boolean.FALSE;
			}
		}
		
		return m_hasActivityTemplateFolder.booleanValue();
	}
	
	public boolean hasEmailTemplateRelationType() 
	{
		if (m_hasEmailTemplateRelationType == null)
		{
			try
			{
				m_hasEmailTemplateRelationType = new Boolean(SessionConfigMgrImpl.hasEmailTemplateRelationType(getSession()));
			}catch(EditorException e)
			{
				m_hasEmailTemplateRelationType = Boolean.FALSE;
			}
		}
		
		return m_hasEmailTemplateRelationType.booleanValue();
	}
	
	public boolean isFormsSupported() 
	{
		if (m_isFormsSupported == null)
		{
			try
			{
				m_isFormsSupported = new Boolean(SessionConfigMgrImpl.isFormsSupported(getSession()));
			}catch(EditorException e)
			{
				m_isFormsSupported = Boolean.FALSE;
			}
		}
		
		return m_isFormsSupported.booleanValue();
	}

	public boolean isFormsDesigner() 
	{
		if (m_isFormsDesigner == null)
		{
			try
			{
				m_isFormsDesigner = new Boolean(SessionConfigMgrImpl.isFormsDesigner(getSession()));
			}catch(EditorException e)
			{
				m_isFormsDesigner = Boolean.FALSE;
			}
		}
		
		return m_isFormsDesigner.booleanValue();
	}

	public String getLoginTicket() throws EditorException 
	{
		// Stays null when no session has been opened.
		String ticket = null;
		try 
		{
			if (s_session != null)
				ticket = s_session.getLoginTicket();
		}catch (DfException e) 
		{
			// Only the message of the DfException is carried into the EditorException.
			throw new EditorException(e.getMessage());
		}
		return ticket;
	}
}
