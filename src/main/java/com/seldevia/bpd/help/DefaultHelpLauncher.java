package com.seldevia.bpd.help;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;

/**
 * Fallback launcher that WfHelpMgr uses when no platform launcher could be created. It has no help
 * pages and only tells the user so.
 */
class DefaultHelpLauncher implements IHelpLauncher
{
  String			m_helpURL = "";
  String			m_browser = "";
  
  
  /**
  * Tells the user that no help is available, unless help is being closed.
  *
  * @param helpId id of the requested help topic
  */
  public void help(int helpId)
  {
    int id = helpId;
    String  title;
    // WF_QUIT_HELP is a close request, not a topic, so no message is shown for it.
    if (id != WF_QUIT_HELP) {
      title = DfWorkflowEditor.getResourceString("DF_WF_EDITOR_TITLE");
      DfWorkflowMessageDialog.showMessage(
        null,
        DfWorkflowEditor.getResourceString("DF_WF_HELP_NOT_AVAILABLE"),
        title,
        1, null, null, null
        );
    }
  }
      
  /**
   * Nothing is ever opened here, so there is nothing to close.
   */
  public void quitHelp()
  {}

  /**
   * Setter for property m_helpURL.
   * @param m_helpURL New value of property m_helpURL.
   */
  public void setHelpURL(String m_helpURL)
  {
    this.m_helpURL = m_helpURL;
  }
  
  /**
   * Getter for property m_helpURL.
   * @return Value of property m_helpURL.
   */
  public String getHelpURL()
  {
    return m_helpURL;
  }
  
  /**
   * Setter for property m_browser.
   * @param m_browser New value of property m_browser.
   */
  public void setBrowser(String m_browser)
  {
    this.m_browser = m_browser;
  }
  
  /**
   * Getter for property m_browser.
   * @return Value of property m_browser.
   */
  public String getBrowser()
  {
    return m_browser;
  }
  
}
