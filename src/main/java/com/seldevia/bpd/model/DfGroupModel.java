/*
 * Models a group as a special activity whose name is stored as the activity name, whose object
 * type is GROUP_TYPE, and which keeps lists of the names of contained activities and notes. Naming
 * checks the owning process, which rejects a name already used by another group, and a process
 * given at construction receives this group's property changes. When a contained activity is
 * renamed, the activityName event swaps the old name for the new one in the list. An integer group
 * type selects a display label.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DfGroupModel extends DfActivityModel implements Serializable
{
  /**
   * 1 shows as Regular and 2 as Technical; any other value also shows as Regular.
   */
  protected int m_groupType = 1;
  public static final int GROUP_TYPE = 55;
  
  private static final String GROUP_TECHNICAL_STR = "Technical";
  private static final String GROUP_BUSINESS_STR = "Business";
  private static final String GROUP_REGULAR_STR = "Regular";
  
  /**
   * Null until the first add, so the getters can return null.
   */
  private List<String> m_containedActivities = null;

  private List<String> m_containedNotes = null;
  
  private byte[] m_dashboardContent = null;
  
  public DfGroupModel()
  {
    super();
    m_objectType = GROUP_TYPE;
    setGroupFlag(true);
  }

  /**
   * Binds the group to the process and registers the process for this group's property changes,
   * including name changes.
   */
  public DfGroupModel(DfWorkflowProcessModel in_process) throws EditorException
  {
    this();
    m_objectType = GROUP_TYPE;
    m_process = in_process;
    setGroupFlag(true);
    addPropertyChangeListener(m_process);
  }

  /**
   * Tries the resource prefix followed by 1, 2, 3 and so on until no group of the process has that
   * name, e.g. with prefix1 and prefix2 taken it returns prefix3.
   */
  public static String generateUniqueIdentifier(DfWorkflowProcessModel in_process)
  {
    String DEFAULT_PREFIX = DfWorkflowObject.getResourceString("DF_WF_SUB_PROCESS_PREFIX");
    int n = 1;
    boolean bFound = false;
    StringBuffer sbAlternative = new StringBuffer(DEFAULT_PREFIX);
    sbAlternative.append(n);
    while (in_process.getProcessGroupByName(sbAlternative.toString()) != null)
    {
      sbAlternative = new StringBuffer(DEFAULT_PREFIX);
      sbAlternative.append(++n);
      bFound = true;
    }
    if (!bFound)
    {
      n++;
    }
    return sbAlternative.toString();
  }

  public void setActivityName(String in_s) throws EditorException
  {
    setGroupName(in_s);
  }

  /**
   * Rejects with error 4661 a name held by a different group of the same process; re-setting its
   * own name passes, and without a process no check is made. The name is written as both activity
   * and object name.
   */
  public void setGroupName(String in_s) throws EditorException{
    DfGroupModel group = m_process != null ? m_process.getProcessGroupByName(in_s) : null;
    if (m_process!=null && group!=null && group!=this){
      throw new EditorException(DfWorkflowObject.getResourceBundle(),
                                4661,
                                in_s,
                                null,null);   
    }   
    String oldName = getGroupName();
    super.setActivityName(in_s);
    super.setName(in_s); 
    firePropertyChange("DF_WF_GROUP_NAME_CHANGED", oldName, in_s);
  }
  
  /**
   * Returns the group name, which is stored as the activity name.
   * 
   * @return the group name
   */
  public String getGroupName()
  {
    return super.getActivityName();
  }

  /**
   * Removes this group from its process.
   */
  public boolean removeFromProcess()
  {
    m_process.removeObject(this);
    return true;
  }

  /**
   * Groups match on name and type only.
   */
  public boolean equals(Object anotherObject)
  {
    if (anotherObject instanceof DfGroupModel)
    {
      DfGroupModel anotherGroup = (DfGroupModel) anotherObject;
      return (anotherGroup.getGroupName().equals(getGroupName()))
          && (anotherGroup.getGroupType() == getGroupType());
    }
    return false;
  }

  /**
   * Uses name length and type, consistent with equals since equal names have equal lengths; e.g.
   * "Review" with type 1 gives 4331 + 31*6 + 1 = 4518.
   */
  public int hashCode()
  {
    int result = 4331;
    result += (31 * (getGroupName().length()) + getGroupType());
    return result;
  }

  /**
   * Marking dirty also marks the process dirty; clearing leaves the process unchanged.
   */
  public void setDirty(boolean in_dirty)
  {
    super.setDirty(in_dirty);
    if (in_dirty && m_process != null)
    {
      m_process.setDirty(in_dirty);
    }
  }

  public DfWorkflowProcessModel getProcess()
  {
    return m_process;
  }

  public void setProcess(DfWorkflowProcessModel in_process)
  {
    this.m_process = in_process;
  }

  /**
   * Null or blank names are ignored and duplicates are not added; the list is created lazily.
   */
  public void addActivityToGroup(String in_activityName)
  {
    if (in_activityName == null || in_activityName.trim().length() == 0) return;
    if (m_containedActivities == null)
    {
      m_containedActivities = new ArrayList<String>();
    }
    if (!m_containedActivities.contains(in_activityName))
    {
      m_containedActivities.add(in_activityName);
    }
  }

  /**
   * Missing names and an empty or absent list are no-ops.
   */
  public void removeActivityFromGroup(String in_activityName)
  {
    if (in_activityName == null || in_activityName.trim().length() == 0) return;
    if (m_containedActivities == null || m_containedActivities.isEmpty()) return;
    m_containedActivities.remove(in_activityName);
  }

  public void addNoteToGroup(String in_noteName)
  {
    if (in_noteName == null || in_noteName.trim().length() == 0) return;
    if (m_containedNotes == null)
    {
      m_containedNotes = new ArrayList<String>();
    }
    if (!m_containedNotes.contains(in_noteName))
    {
      m_containedNotes.add(in_noteName);
    }
  }

  public void removeNoteFromGroup(String in_noteName)
  {
    if (in_noteName == null || in_noteName.trim().length() == 0) return;
    if (m_containedNotes == null || m_containedNotes.isEmpty()) return;
    m_containedNotes.remove(in_noteName);
  }

  /**
   * Clears in place, so a list already obtained from the getter is emptied too.
   */
  public void resetContainedNotesList()
  {
    if (m_containedNotes != null)
    {
      m_containedNotes.clear();
    }
  }

  public void resetContainedActivitiesList()
  {
    if (m_containedActivities != null)
    {
      m_containedActivities.clear();
    }
  }

  public List<String> getAllContainedActivities()
  {
    return m_containedActivities;
  }

  public List<String> getAllContainedNotes()
  {
    return m_containedNotes;
  }

  public void setGroupType(int in_groupType)
  {
    m_groupType = in_groupType;
  }

  public int getGroupType()
  {
    return m_groupType;
  }

  public String getGroupTypeStr()
  {
    switch (m_groupType)
    {
      case 1:
      { 
        return GROUP_REGULAR_STR;
      }
      case 2:
      {
        return GROUP_TECHNICAL_STR;
      }
      default:
      {
        return GROUP_REGULAR_STR;
      }
    }
  }
  
  public void propertyChange(PropertyChangeEvent in_propChange)
  {
    super.propertyChange(in_propChange);
    final String in_propName = in_propChange.getPropertyName();
    // Only activity renames matter; the new name is appended, so it moves to the end of the list.
    if (in_propName.equals("activityName"))
    {
      // we should change reference for the group's contained activities name
      String oldName = (String) in_propChange.getOldValue();
      String newName = (String) in_propChange.getNewValue();
      if (m_containedActivities == null || m_containedActivities.isEmpty())
      {
        return;
      }
      if (m_containedActivities.contains(oldName))
      {
        m_containedActivities.remove(oldName);
        m_containedActivities.add(newName);
      }
    }
  }

  /**
   * Keeps the array reference as given, without copying.
   */
  public void setDashboardUIContent(byte[] in_dashboardContent) {
    m_dashboardContent = in_dashboardContent;
  }
  
  public byte[] getDashboardUIContent() {
    return m_dashboardContent;
  }
}
