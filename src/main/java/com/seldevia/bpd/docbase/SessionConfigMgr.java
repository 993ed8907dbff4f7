package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;

import java.util.Vector;

/**
 * Session and server capability checks. Most Boolean fields cache a single probe: null means not
 * yet checked, and reset sets them back to null so the next call probes again.
 */
public
abstract class SessionConfigMgr
{
    private static final int SERVER_SEQPERF_MAJOR_VERSION = 5;
    private static final int SERVER_MAJOR_VERSION_COMPATIBLE = 4;
    private static final int SERVER_MINOR1_VERSION_COMPATIBLE= 2;
    private static final int DFC_MAJOR_VERSION_COMPATIBLE = 5;
    private static final String OR_PREDICATE_SERVER_VERSION_COMPATIBLE ="5.3.0.124";
    private static final String PRE_REPEATING_ATTR_SUPPERT_VERSION ="5.3.0.400";
    private static final String PDM_SERVER_VERSION_COMPATIBLE ="6.0.0.001";  
    private static final String TASK_MGR_FORM_SERVER_VERSION_COMPATIBLE ="6.0.0.001";  
    private static final String PKA_VERSION_COMPATIBLE ="6.5.0.200";
    private static final String AUDIT_BAM_EVENT_SERVER_VERSION_COMPATIBLE ="6.7";

	/**
	 * Construct the SessionConfigMgr object;
	 */
	public
	SessionConfigMgr()
	{
		m_dfcVersion = null;
		m_docbaseNames = null;
		m_userOSName = null;
		m_docbaseName = null;
		m_domain = null;
		m_serverVersionString = null;
		m_clientCapability = 0;
		m_userName = null;
		m_isSuperUser = false;
		m_isSysAdmin = false;
		m_userPrivileges = 0;
		m_userXPrivileges = 0;
		m_userConfigAudit = false;
		m_userCreateType = false;
		m_hasActivityImageFolder = null;
		m_hasActivityTemplateFolder = null;
		m_hasEmailTemplateRelationType = null;
		m_isFormsSupported = null;
		m_isFormsDesigner = null;
		m_isServerSupportControlFlag = null;
		m_isServerSupportBPM = null;
		m_isServerSupportFaultHandling = null;
		m_isServerD6SP1 = null;
		m_isServerD65 = null;
		m_serverDFCCompatible = null;
	}

	/**
	 * Clear off out any instance variables. 
	 *
	 */
	protected void
	reset()
	{
		// reset leaves the DFC version, docbase names, docbase name, domain and OS user name
		// untouched. It also clears the static m_isServer5_3, which every instance shares.
		m_serverVersionString = null;
		m_clientCapability = 0;
		m_userName = null;
		m_isSuperUser = false;
		m_isSysAdmin = false;
		m_userPrivileges = 0;
		m_userXPrivileges = 0;
		m_userConfigAudit = false;
		m_userCreateType = false;
		m_hasActivityImageFolder = null;
		m_hasActivityTemplateFolder = null;
		m_hasEmailTemplateRelationType = null;
		m_isFormsSupported = null;
		m_isFormsDesigner = null;
		m_isServerSupportControlFlag = null;
		m_isServerSupportBPM = null;
		m_isServerSupportFaultHandling = null;
		m_serverDFCCompatible = null;
		m_serverSupportPDM = null;
		m_isServerD6SP1 = null;
		m_isServerD65 = null;
		m_isServer5_3 = null;
		m_isServer65SP2 = null;
		m_serverSupportAuditBAMEvents = null;
	}
	
	/**
	 * Get the loaded DFC version number.
	 *
	 * @return DFC version 
	 */
	public abstract String
	getDFCVersion();

	/**
	 * Compare the Version of the Server on which this Client is running with
	 * the incomming version string.
	 *
	 * @param versionString 
	 * @return < 0, greater than 0 or equal to 0 depending on the version
	 */
	public abstract int
	compareServerVersion(String versionString);

	/**
	 * Get the version of the server that this Client is running with.
	 * 
	 * @return String 
	 */
	public abstract String
	getServerVersion();

	/**
	 * Get the name of the docbase that this client session is connected to.
	 *
	 * @return String
	 */
	public abstract String
	getDocbaseName();

	/**
	 * Set the tracing level on the logging.
	 */
	public abstract void
	setTracing();

	/**
	 * Start the login to the incomming docbase name.  If the docbase name is not
	 * valid then the login attempt will fail.
	 * 
	 * @param docbaseName 
	 * @param userName 
	 * @param password 
	 * @param domain
	 * @return true if success
	 */
	public abstract boolean
	connectSession( String docbaseName, String userName, String password, String domain );

	/**
	 * Close down the current docbase session.
	 */
	public abstract void
	disconnectSession();

	/**
	 * Get a list of all docbases available from the login host machine.
	 *
	 * @param server_host 
	 * @return Vector
	 */
	public abstract Vector
	getDocbaseNames( String server_host );

	/**
	 * Attempt to log named docbase. If fails, or already logged into the
	 * docbase, return false.
	 *
	 * @param docbaseName 
	 * @return true if docbase can be logged into.
	 */
	public abstract boolean
	checkLoginSupport(String docbaseName);

	/**
     * Indicates whether the process engine is enabled in the server.  
     * @return true if process engine is enabled
     *
     */	
	public abstract boolean
	isServerProcessEngineEnabled();
	
	/**
	 * Get login user name.
	 *
	 * @return String
	 */
	public abstract String
	getLoginUserName();

	/**
	 * Get login user OS name.
	 *
	 * @return String
	 */
	public abstract String
	getLoginUserOSName();

	/**
	 * Check if logged user is a system administrator or superuser.
	 *
	 * @return true if logged user is a sysadmin
	 */
	public abstract boolean
	isLoginUserSysAdminOrSuperUser();

	/**
	 * Check if logged user is a superuser.
	 *
	 * @return true if logged user is a superuser
	 */
	public abstract boolean
	isLoginUserSuperUser();

	/**
	 * Get login user capability.
	 *
	 * @return int 
	 */
	public abstract int
	getLoginUserClientCapability();

	/**
	 * Check if logged user can configure audit.
	 *
	 * @return true if login user has config audit privilege
	 */
	public abstract boolean
	hasConfigAuditPrivilege();
       
	/**
	 * Check if logged user can create type.
	 *
	 * @return true if login user has create type privilege
	 */
	public abstract boolean
	hasCreateTypePrivilege();

	/**
	 * Check Activity Image Folder existence in the docbase.
	 *
	 * @return true if activity image folder exists
	 */
	public abstract boolean 
	hasActivityImageFolder();

	/**
	 * Check Activity Template Folder existence in the docbase.
	 *
	 * @return true if activity template folder exists
	 */
	public abstract boolean 
	hasActivityTemplateFolder();

	/**
	 * Check Email Template Relation Object Type in the docbase.
	 *
	 * @return true if email template relation object type exists
	 */
	public abstract boolean 
	hasEmailTemplateRelationType();

	/**
	 * Get login user ticket.
	 *
	 * @return String
	 * @exception EditorException
	 */
	public abstract String
	getLoginTicket() throws EditorException;

	/**
	 * Check if the server supports Forms.
	 * @return true if Forms is supported
	 */
	public abstract boolean
	isFormsSupported();

	/**
	 * Check if this server supports Forms Designer.
	 * @return true it forms designer is supported
	 */
	public abstract boolean
	isFormsDesigner();

	/**
	 * Check if this server supports Control Flag.
	 *
	 * @return true if server supports control flag
	 */
	public boolean 
	isServerSupportControlFlag()
	{
		// see if server supports control flag attribute
		if (m_isServerSupportControlFlag == null)
		try
		{
			DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
			m_isServerSupportControlFlag = new Boolean (docbaseUtil.hasAttr("dm_activity", "control_flag"));
		}
		catch (EditorException e)
		{
			m_isServerSupportControlFlag = new Boolean(false);
		}
		// The null check guards only the try statement, so this return runs on every call. A
		// failed probe caches false, and it is not retried until reset.
		return m_isServerSupportControlFlag.booleanValue();
	}

	/**
	 * Check if this server supports BPM.
	 *
	 * @return true if server supports BPM
	 */
	public boolean 
	isServerSupportBPM()
	{
		// see if server supports task subject attribute
		if (m_isServerSupportBPM == null)
		{
			try
			{
				DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
				m_isServerSupportBPM = new Boolean (docbaseUtil.hasAttr("dm_activity", "task_subject"));
			}
			catch (EditorException e)
			{
				// A failed probe is cached as false, the same as a missing attribute.
				m_isServerSupportBPM = new Boolean(false);
			}
		}
		return m_isServerSupportBPM.booleanValue();
	}

	/**
	 * Checks if the server is capable of sequential processing.
	 * @return true
	 */
	public boolean
	isServerSupportSequentialPerf()
	{
		String[] version =  EditorUtil.getServerVersionAsArray(getServerVersion());
		return (Integer.parseInt(version[0]) >= SERVER_SEQPERF_MAJOR_VERSION);
	}
	
	/**
	 * Check if this server supports work queues
	 * @return true
	 */
	public boolean 
	isServerSupportWorkQueue()
	{
		return isServer5_3();
		
	}
	
	/**
	 * Check if the global package exists on the server.
	 * @return
	 */
	public static boolean
	isServerGlobalPackage()
	{
		return isServer5_3();		
	}	
	
	/**
	 * Check if the server is 5.3 or later
	 * @return
	 */
	public static boolean
	isServer5_3(){
		if (m_isServer5_3 == null)
			try
			{
				DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
				// The primitive result of hasAttr is autoboxed into the static cache, and that
				// cache then serves every instance.
				m_isServer5_3 = docbaseUtil.hasAttr ("dm_activity", "r_package_flag");
			}
			catch (EditorException e)
			{
				Trace.traceMsg("SessionConfigMgr.isServer5_3: FALSE");
				// On failure this returns false without caching, so the next call probes the
				// docbase again.
				return false;
			}
		return m_isServer5_3.booleanValue();
	}

	/**
	 * Check if the server version is later than 5.3.0.124
	 * @return
	 */
	public boolean
	isServerSupportORPredicate()
	{
		if (compareServerVersion(OR_PREDICATE_SERVER_VERSION_COMPATIBLE) <= 0)
		{
            Trace.traceMsg("SessionConfigMgr.isServerSupportORPredicate is FALSE");
			return false;
		}
		
		return true;
	}

	/**
	 * Check if the server version is less than or equal 5.3.0.400
	 * @return
	 */
	public boolean
	isServerPreRepeatingAttrSupport()
	{
		if (compareServerVersion(PRE_REPEATING_ATTR_SUPPERT_VERSION) > 0)
			return false;
		else
			return true;
	}
	
	
	/**
	 * Check if the server version is later than 6.5.0.200 (D6.5SP2) 
	 * @return
	 */
	public boolean isServer65SP2()
	{
		
		// Cached after the first comparison; reset clears it.
		if(m_isServer65SP2 != null) return m_isServer65SP2.booleanValue();
		
		if (compareServerVersion( "6.5.0.200") > 0)
		{
            PBLogger.debug( SessionConfigMgr.class, 
                    "SessionConfigMgr.isServer65SP2 is TRUE", null, null);
			m_isServer65SP2 = new Boolean(true);
			return m_isServer65SP2.booleanValue();
		}

		PBLogger.debug( SessionConfigMgr.class, 
        "SessionConfigMgr.isServer65SP2 is FALSE", null, null);
		m_isServer65SP2 = new Boolean(false);
		return m_isServer65SP2.booleanValue();
		
	}

	/**
	 * Check if sever supports for BAM events
	 * @return
	 */
	public boolean
	isServerSupportAuditBAMEvents()
	{
		if (m_serverSupportAuditBAMEvents == null)
		{
			// Only a version strictly above the constant counts. An equal version is cached as
			// false.
			if (compareServerVersion(AUDIT_BAM_EVENT_SERVER_VERSION_COMPATIBLE) > 0)
			{
				m_serverSupportAuditBAMEvents = new Boolean (true);
			}
			else
			{
	            PBLogger.debug( SessionConfigMgr.class, 
                        "SessionConfigMgr.isServerSupportAuditBAMEvents is FALSE", null, null);
				m_serverSupportAuditBAMEvents = new Boolean (false);
			}
		}

		return m_serverSupportAuditBAMEvents.booleanValue();
	}

	/**
	 * Check if server supports PDM changes (later than 6.0.0.001)
	 * @return
	 */
	public boolean
	isServerSupportPDM()
	{
		if (m_serverSupportPDM == null)
		{
			if (compareServerVersion(PDM_SERVER_VERSION_COMPATIBLE)> 0)
			{
				m_serverSupportPDM = new Boolean (true);
			}
			else
			{
	            PBLogger.debug( SessionConfigMgr.class, 
                "SessionConfigMgr.isServerSupportPDM is FALSE", null, null);
				m_serverSupportPDM = new Boolean (false);
			}
		}

		return m_serverSupportPDM.booleanValue();
	}

	/**
	 * Check if server supports new 6.0 Form task mgr ID.
	 * @return
	 */
	public boolean
	isServerSupportFormsTaskMgrID()
	{
		// Same threshold as the PDM check, but not cached, so the comparison runs on every call.
		if (compareServerVersion(TASK_MGR_FORM_SERVER_VERSION_COMPATIBLE) > 0)
			return true;
		else
		{
            PBLogger.debug( SessionConfigMgr.class, 
            "SessionConfigMgr.isServerSupportFormsTaskMgrID is FALSE", null, null);
			return false;
		}
	}
	
	/**
	 * Check if the server version and the DFC version is compatible.
	 * Compatability is checked against the DFC version.
	 * @return
	 */
	public boolean
	isServerAndDfcCompatible()
	{
		if (m_serverDFCCompatible == null)
			m_serverDFCCompatible = new Boolean( checkServerCompatibility() && checkDFCCompatibility());

		return m_serverDFCCompatible.booleanValue();
	}

	/**
	 * Check is the Server is compatible with the process modeler product.
	 * @return true
	 */
	protected boolean
	checkServerCompatibility()
	{
		return isServer5_3();
	}
	
	/**
	 * Check if the DFC version loaded is compatible with the process modeler
	 * and server installed.
	 * @return true if the DFC major version is 5 or later
	 */
	public boolean
	checkDFCCompatibility()
	{
		// The DFC version string is split with the server-version helper, and only the major part
		// counts. A DFC version starting "6." gives 6, which passes.
		String[] version =  EditorUtil.getServerVersionAsArray(getDFCVersion());
		return (Integer.parseInt(version[0]) >= DFC_MAJOR_VERSION_COMPATIBLE); 
	}

	/**
     * Check if this server supports FaultHandling.
     * @return true if server supports fault handling
     */
    public boolean
    isServerSupportFaultHandling()
    {
        // see if server supports exec retry interval attribute
        if (m_isServerSupportFaultHandling == null)
        try
        {
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            m_isServerSupportFaultHandling = new Boolean(docbaseUtil.hasAttr(
            		"dm_activity", "exec_retry_interval"));
        }
        catch (EditorException e)
        {
            m_isServerSupportFaultHandling = new Boolean(false);
        }
        // The null check above guards only the try. This log runs on every call while the cached
        // value is false.
        if (m_isServerSupportFaultHandling.booleanValue() == false)
            PBLogger.debug( SessionConfigMgr.class, 
            "SessionConfigMgr.isServerSupportFaultHandling: FALSE", null, null);
        return m_isServerSupportFaultHandling.booleanValue();
    }
    
    /**
     * Check whether the relationship is installed.
     * @param relationName It is the name of the relationship
     * @return true if the passed relationship is installed on the server
     */
    public boolean
    isRelationInstalled(String relationName)
    {
        // Not cached: each call asks the docbase, and a failure reads as not installed.
        try
        {
            boolean flag =false;
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            flag= docbaseUtil.isRelationInstalled(relationName);
            return flag;        
        }
        catch (EditorException e)
        {
            return false;          
        }
        
    }
    
    /**
	 * Check if the server is Documentum 6.0 Service Pack 1 - BPM
	 * 
	 * @return true if server is D6 SP1 
	 */
	public boolean 
	isServerD6SP1()
	{
		// This is done by looking for the r_start_time
		// attribute in the dmi_wf_timer object type.
		if (m_isServerD6SP1 == null)
		{
			try
			{
				DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
				m_isServerD6SP1 = new Boolean (docbaseUtil.hasAttr ("dmi_wf_timer", "r_start_time"));
			}
			catch (EditorException e)
			{
				m_isServerD6SP1 = new Boolean(false);
			}
			// Inside the null check, so a false result is logged once, at the first probe.
			if (m_isServerD6SP1.booleanValue() == false)
			    PBLogger.debug( SessionConfigMgr.class, 
		        "SessionConfigMgr.isServerD6SP1 (checking for r_start_time): {0}", new String[]{m_isServerD6SP1.toString()}, null);
		}
		return m_isServerD6SP1.booleanValue();
	}

	/**
	 * Check if the server is Documentum D6.5
	 * 
	 * @return true if server is D6.5 
	 */
	public boolean 
	isServerD65()
	{
		// This is done by looking for the act_group_name
		// attribute in the dm_process object type.
		if (m_isServerD65 == null)
		{
			try
			{
				DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
				m_isServerD65 = new Boolean (docbaseUtil.hasAttr ("dm_process", "act_group_name"));
			}
			catch (EditorException e)
			{				
				m_isServerD65 = new Boolean(false);
			}
		}
		// Outside the null check, so a false result is logged on every call.
		if (m_isServerD65.booleanValue() == false)
		{
		    PBLogger.debug( SessionConfigMgr.class, "SessionConfigMgr.isServerD65 (checking for act_group_name): FALSE", null, null);
		}
		return m_isServerD65.booleanValue();
	}

	/**
	 * Check if the dm_process type has the target_namespace_uri attribute.
	 *
	 * @return true if the attribute exists
	 */
	public boolean 
	isServerAdvanceD65()
	{
	
		// Not cached: the docbase is probed on every call.
		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	    Boolean isAdvanceD65 = false;

		try
		{
			isAdvanceD65 = new Boolean ( docbaseUtil.hasAttr ("dm_process", "target_namespace_uri"));
		}
		catch (EditorException e)
		{				
			isAdvanceD65 = new Boolean(false);
		}
		if (isAdvanceD65.booleanValue() == false)
		{
		    PBLogger.debug( SessionConfigMgr.class, "SessionConfigMgr.isServerD65 (checking for act_group_name): FALSE", null, null);
		}
	
		return isAdvanceD65.booleanValue();
	}
	
	
	
	
	protected String m_dfcVersion;
	protected Vector m_docbaseNames ;
	protected String m_userOSName;
	protected String m_docbaseName ;
	protected String m_domain;
	protected String m_serverVersionString;
	protected int  m_clientCapability;
	protected String m_userName ;
	protected boolean  m_isSuperUser;
	protected boolean  m_isSysAdmin;
	protected int m_userPrivileges;
	protected int m_userXPrivileges;
	protected boolean m_userConfigAudit;
	protected boolean m_userCreateType;
	protected Boolean m_hasActivityImageFolder;
	protected Boolean m_hasActivityTemplateFolder;
	protected Boolean m_hasEmailTemplateRelationType;
	protected Boolean m_isFormsSupported;
	protected Boolean m_isFormsDesigner;
	protected Boolean m_isServerSupportControlFlag;
	protected Boolean m_isServerSupportBPM;
	protected Boolean m_isServerSupportFaultHandling;
	protected Boolean m_isServerD6SP1;
	protected Boolean m_isServerD65;
	protected static Boolean m_isServer5_3 = null;
	protected Boolean m_serverDFCCompatible;
	protected Boolean m_serverSupportPDM;
	protected Boolean m_serverSupportAuditBAMEvents;
	protected Boolean m_isServer65SP2;
}
