package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides and manages information about the
 * users and groups in a given docbase.
 *  
 */
public class UserGroupInfoMgrDesktop extends UserGroupInfoMgr
{
    /**
     * Returns default user group of the current user.
     * 
     * @return default user group
     */
    public String getUserDefaultGroup()
    {
        // get current session. if no current session, return null
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        // Returning here leaves the cached value untouched, so a later call made with a session
        // still queries.
        if (session == null) 
            return null;
        
        // The group is looked up once per instance. A null result from getUser is not cached, so
        // the lookup repeats on the next call.
        if (m_userDefaultGroup == null)
        {
            // get name of current user
            String userName = null;
            try
            {
                // The name is used only in the error dialog below. getCurrentUser itself shows a
                // dialog when the login name is null or empty.
                userName = getCurrentUser();
                // A null user name asks the session for its own logged-in user.
                IDfUser user = session.getUser(null);
                if (user != null)
                {
                    // get user's default group
                    m_userDefaultGroup = user.getUserGroupName();
                }
            }
            catch (DfException e)
            {
                // inform user
                DfWorkflowMessageDialog.showServerError(
                    DfWorkflowEditor.s_mainFrame,
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_DEFAULT_GROUP_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    userName,
                    null,
                    null,
                    new EditorException(e.getMessage()));
            }
        }
        return m_userDefaultGroup;
    }
    
    /**
     * Returns list of all users that belong to a certain group.
     * @param groupName (name of group)
     * 
     * @return list of user names (empty list if no users found or error)
     */
    public Vector getUsersInGroup(String groupName)
    {
        // must provide legal group name
        if (groupName == null)
            return null;
        
        // see if we already built list
        Vector usersInGroup = (Vector)m_groupsToUsersTable.get(groupName);
        // Only a miss runs a query. queryUsersInGroup stores a non-null result in
        // m_groupsToUsersTable itself, so later calls for the same name reuse that Vector.
        if (usersInGroup == null)
        {
            // build the list
            usersInGroup = queryUsersInGroup(groupName);
        }
        return usersInGroup;
    }
    
    /**
     * Returns list of all available users in repository
     * 
     * @return list of all users in repository
     */    
    public Vector getAllUsers()
    {
    	// get current session. if no current session, return null
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        // No list is built or cached without a session, so the next call made with one still
        // queries.
        if (session == null) 
            return null;
        
    	// if we've already built list, return it
    	if (m_allUsers == null)
    	{
            // construct vector of users
            m_allUsers = new Vector();
            
            // The list is assigned before querying. If the query throws, the empty or partial list
            // stays cached and later calls return it without retrying.
            IDfQuery query = DfcUtil.getQuery();
            // ORDER BY 1 sorts on user_name, which is why queryUsersInGroup does not sort the
            // all-users list again. r_is_group=FALSE keeps group entries out.
            query.setDQL("select user_name, r_object_id, r_is_group from dm_user WHERE user_state = 0 and r_is_group=FALSE ORDER BY 1");
            try
            {
                IDfCollection coll = query.execute(session, 0);
                if (coll != null)
                {
                    try
                    {
                    while (coll.next())
                    {
                        String userName = coll.getString("user_name");
                        String objId = coll.getId("r_object_id").getId();

                        m_allUsers.addElement(userName);
                        // Both maps are filled in step with the list. A repeated name or id
                        // overwrites the earlier mapping.
                        m_userNameToObjectIdMap.put(userName, objId);
                        m_objectIdToUserNameMap.put(objId, userName);
                    }
                    }
                    finally
                    {
                        coll.close();
                    }
                }
            }
            catch (DfException e)
            {
            	// in case of an exception, show the error
                DfWorkflowMessageDialog.showServerError(
                    DfWorkflowEditor.s_mainFrame,
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_GET_ALL_USERS_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    null,
                    null,
                    null,
                    new EditorException(e.getMessage()));
            }
    	}
    	
    	return m_allUsers;
    }
    
    /**
     * Returns default folder of the current user.
     * 
     * @return default folder
     */
    public String getUserDefaultFolder()
    {
    	// get current session. if no current session, return null
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null) 
            return null;
        
        if (m_userDefaultFolder == null)
        {
            // The result of getCurrentUser is discarded here. The call only raises its dialog when
            // there is no login name.
            try
            {
                // get name of current user
                getCurrentUser();
                IDfUser user = session.getUser(null);
                if (user != null)
                {
                    // get user's default folder
                    m_userDefaultFolder = user.getDefaultFolder();
                }
            }
            catch (DfException e)
            {
            }
        }
        // This is null when there is no session, no user or a failed query. Failures here raise no
        // dialog.
        return m_userDefaultFolder;
    }
    
    /** 
     * Builds list of all available user groups available in 
     * the docbase. Also builds list of mappings from group 
     * names to object IDs and vice versa
     */ 
    protected void buildGroupsList()
    {
    	// construct vector of groups
    	m_groups = new Vector();
        
    	// get current session. if no current session, return
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        // m_groups was already replaced, so without a session it stays empty and lacks even the
        // all-users entry.
        if (session == null) 
            return;

        // add "all users" option to group list
        m_groups.addElement(DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL"));
        
    	IDfQuery query = DfcUtil.getQuery();
        // The all-users label always comes first, followed by groups that are not private and not
        // of class 'queue', sorted by name.
        query.setDQL("select group_name, r_object_id, group_class, is_private from dm_group WHERE is_private=FALSE AND group_class != 'queue' ORDER BY 1");
        try
        {
            IDfCollection coll = query.execute(session, 0);
            if (coll != null) 
            {
                try
                {
                while (coll.next())
                {
                    String groupName = coll.getString("group_name");
                    String objId = coll.getString("r_object_id");

                    m_groups.addElement(groupName);
                    
                    m_groupNameToObjectIdMap.put(groupName, objId);
                    m_objectIdToGroupNameMap.put(objId, groupName);
                }
                }
                finally
                {
                    coll.close();
                }
            }
        }
        catch (DfException e)
        {
            DfWorkflowMessageDialog.showServerError(
                DfWorkflowEditor.s_mainFrame,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_GET_GROUPS_ERR_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                null,
                null,
                null,
                new EditorException(e.getMessage()));
        }
    }
    
    /** 
     * Builds list of all available workqueue user groups available in 
     * the docbase. Also builds list of mappings from group 
     * names to object IDs and vice versa
     */ 
    protected void buildWQGroupsList()
    {
    	// construct vector of groups
    	if (m_wqgroups == null)
    		m_wqgroups = new Vector();
        else
            m_wqgroups.clear();
        
    	// get current session. if no current session, return
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        // The vector was cleared above, so without a session it is left empty. The name/id maps
        // are not cleared and keep entries from earlier builds.
        if (session == null) 
            return;
        		
    	IDfQuery query = DfcUtil.getQuery();
        // ORDER BY 1 sorts on r_object_id, so queue names come back in id order, not
        // alphabetically.
        query.setDQL("SELECT r_object_id, wq_name FROM dmc_workqueue ORDER BY 1");
        try
        {
            IDfCollection coll = query.execute(session, 0);
            if (coll != null) 
            {
                try
                {
                while (coll.next())
                {
                    String groupName = coll.getString("wq_name");
                    String objId = coll.getString("r_object_id");

                    m_wqgroups.addElement(groupName);
                    
                    m_queueNameToObjectIdMap.put(groupName, objId);
                    m_objectIdToQueueNameMap.put(objId, groupName);
                }
                }
                finally
                {
                    coll.close();
                }
            }
        }
        catch (DfException e)
        {
            DfWorkflowMessageDialog.showServerError(
            DfWorkflowEditor.s_mainFrame,
            DfWorkflowEditor.getResourceBundle(),
            "DF_WF_GET_GROUPS_ERR_MSG",
            "DF_WF_EDITMODE_DIALOG_TITLE",
            null,
            null,
            null,
            new EditorException(e.getMessage()));
        }
    }
    
    /**
     * Returns user name of current user
     * 
     * @return user name of current user
     */    
    public String getCurrentUser()
    {
    	// get login user name from the session configuration
        String userName = EditorClassFactory.getSessionConfigMgr().getLoginUserName();
        // make sure no error occurred
        if (userName == null || userName.length() == 0)
        {
            // The dialog does not stop the method. Null or an empty string is still returned, and
            // callers get it as is.
            DfWorkflowMessageDialog.showServerError(
            DfWorkflowEditor.s_mainFrame,
            DfWorkflowEditor.getResourceBundle(),
            "DF_WF_CURRENT_USER_ERR_MSG",
            "DF_WF_EDITMODE_DIALOG_TITLE",
            userName,
            null,
            null,
            null);
        }
    	return userName;
    }

    /**
     * Returns users that belong to a given group
     * @param groupName (name of user group)
     * @return users in group
     */
    protected Vector queryUsersInGroup(String groupName)
    {
        // construct vector of users in group
        Vector usersInGroup = null;
        
    	// get current session. if no current session, return null
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null) 
            return null;
        
        // if group is "all users" use list of all users
        if (groupName.equals(
            DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL")))
        {
            // The all-users label shares the m_allUsers Vector. It is cached below under the label
            // as well, unsorted because its query already ordered it.
            usersInGroup = getAllUsers();
        }
        else
        {
            usersInGroup = new Vector();
            
            IDfQuery query = DfcUtil.getQuery();
            // Quotes are doubled before substitution, so a name such as a'b ends up as 'a''b'
            // inside the literal.
            query.setDQL(EditorUtil.substStringParams(
                "select users_names, group_name from dm_group WHERE group_name='%1'",
                escapeDqlLiteral(groupName), null, null));
            try
            {
                IDfCollection coll = query.execute(session, 0);
                if (coll != null)
                {
                    try
                    {
                    while (coll.next())
                    {
                        // users_names is a repeating attribute. Every value on every returned row
                        // is appended in order.
                        int count = coll.getValueCount("users_names");
                        for (int i = 0; i < count; i++)
                        {
                            usersInGroup.addElement(coll.getRepeatingString("users_names", i));
                        }
                    }
                    }
                    finally
                    {
                        coll.close();
                    }
                }
            }
            catch (DfException e)
            {
                DfWorkflowMessageDialog.showServerError(
                    DfWorkflowEditor.s_mainFrame,
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_GET_USERS_IN_GROUP_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    groupName,
                    null,
                    null,
                    new EditorException(e.getMessage()));
            }
        }
        
        // After a query failure the list is still non-null, so an empty or partial list is cached
        // and not queried again.
        if (usersInGroup != null)
        {
            // sort the group
            if (!groupName.equals(
                DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL")))
                usersInGroup = EditorUtil.sortStringUtil(usersInGroup, false);
        
            // add users to table so we know they've already been added
            m_groupsToUsersTable.put(groupName, usersInGroup);
        }
        return usersInGroup;
    }
    
    /**
     * Returns skill names ans skill types associated with given workqueue
     * @param wqName Workqueue name
     * @return skill types keyed by skill name
     */
    public Hashtable querySkillNamesAndTypesForWQ(      
        String wqName)
    {
    	String SKILL_TYPE = "skill_type";
    	String SKILL_NAME = "skill_name";
        // An empty table means no skills were found or the query failed. Null means there was no
        // session.
        Hashtable skills = new Hashtable();
        
    	// get current session. if no current session, return null
    	IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null) 
            return null;
    	
        IDfQuery query = DfcUtil.getQuery();
        // ANY matches a skill whose object id is among the values of the repeating skill_info_ids.
        query.setDQL(EditorUtil.substStringParams(
            "select skill_name, skill_type from dmc_wq_skill_info skill, dmc_workqueue wq where wq.wq_name='%1' and ANY wq.skill_info_ids=skill.r_object_id",
            escapeDqlLiteral(wqName), null, null));
        try
        {
            IDfCollection coll = query.execute(session, 0);
            
            if (coll != null) 
            {
                try
                {
                while (coll.next())
                {
                    // Get the Skill Type first
                    int skillType = coll.getInt(SKILL_TYPE);
                    // The int is boxed to Integer. A repeated skill name keeps the type from the
                    // last row.
                    skills.put(coll.getString(SKILL_NAME), skillType);
                }
                }
                finally
                {
                    coll.close();
                }
            }
        }
        catch (DfException e)
        {
            DfWorkflowMessageDialog.showServerError(
                DfWorkflowEditor.s_mainFrame,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_GET_GROUPS_ERR_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                null,
                null,
                null,
                new EditorException(e.getMessage()));
        }
        
        return skills;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted DQL literal.
     * @param value literal value
     * @return value with quotes doubled, or null if value is null
     */
    private static String escapeDqlLiteral(String value)
    {
        // Example: a'b becomes a''b, which DQL reads back as a'b inside single quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
