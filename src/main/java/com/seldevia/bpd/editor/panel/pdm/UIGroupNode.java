package com.seldevia.bpd.editor.panel.pdm;

/**
 * User object for a group of attributes in a structured data type tree. The tree shows the
 * group name. A group in use by a process cannot be renamed or removed.
 */
public class UIGroupNode {

  private String m_groupName;
  private boolean m_inUse = false;

  public UIGroupNode(String groupName){
    m_groupName = groupName;
  }

  public String getGroupName(){
    return m_groupName;
  }

  public void setGroupName(String groupName){
    m_groupName = groupName;
  }

  public boolean isInUse(){
    return m_inUse;
  }

  public void setInUse(boolean inUse){
    m_inUse = inUse;
  }

  // used for display
  @Override
  public String toString(){
    return m_groupName;
  }
}
