package com.seldevia.bpd.editor.panel.pdm;

/**
 * User object for a type leaf in category trees. The two-argument constructor uses the name as
 * display name.
 */
public class SDTNameNode {

  // Name of the SDT
  private String m_name = null;
  // Folder path from /Structured Data Type. e.g /Structured Data Type/abc/def
  private String m_folder = null;
  // DisplayName is the name will be show on JTree
  private String m_displayName;

  SDTNameNode(String name, String folder){
    m_name = name;
    m_displayName = name; // default value
    m_folder = folder;
  }

  SDTNameNode(String name, String displayName, String folder){
    m_name = name;
    m_displayName = displayName;
    m_folder = folder;
  }

  // used for display
  @Override
  public String toString(){
    return m_displayName;
  }

  public String getName(){
    return m_name;
  }

  public String getDisplayName(){
    return m_displayName;
  }

  public void setDisplayName(String displayName){
    m_displayName = displayName;
  }

  /**
   * Folder "/Structured Data Type/abc" and name "Foo" give "/Structured Data Type/abc/Foo".
   */
  public String getFullName(){
    return m_folder + "/" + m_name;
  }

}
