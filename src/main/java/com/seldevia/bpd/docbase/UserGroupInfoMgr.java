/*
 * Caches user, group and work-queue lists and keeps two-way maps between names and object ids, all
 * filled by subclass queries and read through the lookup helpers. The constructor and reset build
 * the group list, and build the work-queue list only when the session config reports work-queue
 * support. A lookup that misses calls the matching build method or getAllUsers and then reads the
 * map again, so a name the subclass never maps gives null. The six id maps are static, so every
 * instance shares them and any reset clears them.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * The UserGroupInfoMgr is an abstract class that defines an interface for getting
 * user, group and work queue information from a server. Concrete subclasses
 * supply the actual queries.
 * </p>
 */

public abstract class UserGroupInfoMgr
{
  /**
   * Pseudo-entry that getGroups and getWQGroups can put at the head of their lists; isGroup and
   * isWQGroup answer false for it.
   */
  public static final String ALL_USERS_LABEL = DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL");

  protected Vector m_allUsers = null;
  protected Vector m_groups   = null;
  protected Vector m_wqgroups = null;
  /**
   * Cache of users per group name; getUsersInGroup reads it but does not write to it.
   */
  protected Hashtable m_groupsToUsersTable = new Hashtable();
  protected String m_userDefaultGroup  = null;
  protected String m_userDefaultFolder = null;

  protected final static Map<String,String> m_userNameToObjectIdMap = new HashMap<String,String>();
  protected final static Map<String,String> m_objectIdToUserNameMap = new HashMap<String,String>();

  protected final static Map<String,String> m_groupNameToObjectIdMap = new HashMap<String,String>();
  protected final static Map<String,String> m_objectIdToGroupNameMap = new HashMap<String,String>();

  protected final static Map<String,String> m_objectIdToQueueNameMap = new HashMap<String,String>();
  protected final static Map<String,String> m_queueNameToObjectIdMap = new HashMap<String,String>();

  public void reset()
  {
    m_allUsers = null;
    m_groups = null;
    m_wqgroups = null;
    m_groupsToUsersTable.clear();

    // The lists are rebuilt before the id maps are cleared, so the maps start empty after a reset
    // and the lookups below rebuild them on their first miss.
    buildGroupsList();
    if (EditorClassFactory.getSessionConfigMgr().isServerSupportWorkQueue())
      buildWQGroupsList();

    m_userDefaultGroup = null;
    m_userDefaultFolder = null;

    m_objectIdToUserNameMap.clear();
    m_userNameToObjectIdMap.clear();
    m_groupNameToObjectIdMap.clear();
    m_objectIdToGroupNameMap.clear();
    m_objectIdToQueueNameMap.clear();
    m_queueNameToObjectIdMap.clear();
  }

  public abstract String getUserDefaultGroup();

  public abstract Vector getAllUsers();

  public abstract String getUserDefaultFolder();

  public abstract String getCurrentUser();

  protected abstract Vector queryUsersInGroup(String name);

  protected abstract void buildGroupsList();

  public abstract Hashtable querySkillNamesAndTypesForWQ(String queueName);

  protected abstract void buildWQGroupsList();

  public static UserGroupInfoMgr getInstance()
  {
    return EditorClassFactory.getUserGroupInfoMgr();
  }

  public UserGroupInfoMgr()
  {
    buildGroupsList();
    if (EditorClassFactory.getSessionConfigMgr().isServerSupportWorkQueue())
      buildWQGroupsList();
  }

  public Vector getUsersInGroup(String name)
  {
    Trace.traceMsg("UserGroupInfoMgr.getUsersInGroup");

    // On a cache miss the subclass query answers, and its result is returned without being stored
    // here.
    Vector result = (Vector) m_groupsToUsersTable.get(name);
    if (result == null)
      result = queryUsersInGroup(name);
    return result;
  }

  public boolean isGroup(String name)
  {
    // Checked first because getGroups(false) puts the label into m_groups, where contains would
    // otherwise find it.
    if (name.equals(ALL_USERS_LABEL))
      return false;

    return m_groups.contains(name);
  }

  public boolean isWQGroup(String name) {
    if (name.equals(ALL_USERS_LABEL))
      return false;
    return m_wqgroups != null && m_wqgroups.contains(name);
  }


  public Vector getGroups (boolean excludeAllUsers)
  {
    // The label is removed and then re-added at index 0, so it appears at most once. Example: [a,
    // b] with false gives [ALL, a, b]; calling again with true gives [a, b]. The Vector returned
    // is the field itself, so every caller sees the change.
    m_groups.removeElement(ALL_USERS_LABEL);
    if (!excludeAllUsers)
      m_groups.insertElementAt(ALL_USERS_LABEL, 0);
    return m_groups;
  }

  public Vector getWQGroups (boolean excludeAllUsers)
  {
    // Unlike getGroups, the work-queue list is rebuilt on every call before the label is placed.
    buildWQGroupsList();
    m_wqgroups.removeElement(ALL_USERS_LABEL);
    if (!excludeAllUsers)
      m_wqgroups.insertElementAt(ALL_USERS_LABEL, 0);
    return m_wqgroups;
  }

  public String getObjectIdForUser(String userName)
  {
    // An empty map triggers getAllUsers, then the map is read again; a null name, or a name still
    // absent, gives null.
    if (m_userNameToObjectIdMap == null || m_userNameToObjectIdMap.isEmpty())
    {
      getAllUsers();
    }
    if (m_userNameToObjectIdMap != null && userName != null)
    {
      return m_userNameToObjectIdMap.get(userName);
    }

    return null;
  }

  public String getUserNameForObjectId(String objectId)
  {
    if (m_objectIdToUserNameMap == null || m_objectIdToUserNameMap.isEmpty())
    {
      getAllUsers();
    }
    if (m_objectIdToUserNameMap != null && objectId != null)
    {
      return m_objectIdToUserNameMap.get(objectId);
    }

    return null;
  }

  public String getObjectIdForGroup(String groupName)
  {
    if (groupName == null) {
      return null;
    }
    // Unlike the user lookups, any name not yet in the map triggers a full buildGroupsList, so
    // each lookup of an unknown group queries again.
    if (m_groupNameToObjectIdMap == null || !m_groupNameToObjectIdMap.containsKey(groupName))
    {
      buildGroupsList();
    }
    if (m_groupNameToObjectIdMap != null)
    {
      return m_groupNameToObjectIdMap.get(groupName);
    }

    return null;
  }

  public String getGroupNameForObjectId(String objectId)
  {
    if (objectId == null) {
      return null;
    }
    if (m_objectIdToGroupNameMap == null || !m_objectIdToGroupNameMap.containsKey(objectId))
    {
      buildGroupsList();
    }
    if (m_objectIdToGroupNameMap != null)
    {
      return m_objectIdToGroupNameMap.get(objectId);
    }

    return null;
  }

  public String getObjectIdForQueue(String queueName)
  {
    if (queueName == null) {
      return null;
    }
    // Same miss-then-rebuild pattern as the group lookups, using the work-queue build.
    if (m_queueNameToObjectIdMap == null || !m_queueNameToObjectIdMap.containsKey(queueName))
    {
      buildWQGroupsList();
    }
    if (m_queueNameToObjectIdMap != null)
    {
      return m_queueNameToObjectIdMap.get(queueName);
    }

    return null;
  }

  public String getQueueNameForObjectId(String objectId)
  {
    if (objectId == null) {
      return null;
    }
    if (m_objectIdToQueueNameMap == null || !m_objectIdToQueueNameMap.containsKey(objectId))
    {
      buildWQGroupsList();
    }
    if (m_objectIdToQueueNameMap != null)
    {
      return m_objectIdToQueueNameMap.get(objectId);
    }

    return null;
  }
}
