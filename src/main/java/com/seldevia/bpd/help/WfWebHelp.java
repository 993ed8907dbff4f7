/*
 * Shows help pages for a web or non-Windows deployment by turning a help id into a page name and
 * opening it under a base URL. The constructor fills a shared static map from id to page name.
 * help looks the id up, falls back to the WF_EDITOR_HELP page, and joins the page to the base URL.
 * It then hands the URL to the applet context kept by WfHelpMgr or starts a browser process.
 * WfHelpMgr.getLauncher creates a new instance per request and sets the base URL and browser name
 * before help is called, and help depends on that order.
 */
package com.seldevia.bpd.help;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.JOptionPane;

class WfWebHelp implements IHelpLauncher {
    /**
     * Base URL for pages; it stays empty until a non-null value is set, and an empty base makes
     * the URL built in help invalid.
     */
    private String m_helpURL = "";
    private String  m_browserType = "";
    /**
     * Public and static, so all instances share one map; the quit id's entry holds an Integer,
     * while every other value is a page name.
     */
    public static Hashtable s_helpMap = null;

    public WfWebHelp()
    {
        initHelpMap();
    }
    
  /**
   * Each new instance runs this again; the puts overwrite each key with an equal value, so the
   * map's contents stay the same.
   */
  public void initHelpMap()
  {
    if(s_helpMap == null)
      s_helpMap = new Hashtable();
    
    // This entry is an Integer, not a page name, so help must return on WF_QUIT_HELP before
    // casting map values to String.
    s_helpMap.put(new Integer(WF_QUIT_HELP), new Integer(WF_QUIT_HELP));
    
    // Fallback page for any id without its own entry, such as WF_ACTIVITY_STATUS_HELP or
    // WF_DEBUGGER_HELP.
    s_helpMap.put(new Integer(WF_EDITOR_HELP), "default.htm");
    
    s_helpMap.put(new Integer(WF_ACTIVITY_DEFINITION_HELP),
      "BPM_Changing_default_activity_options.htm" );
    s_helpMap.put(new Integer(WF_ACTIVITY_HANDLING_PACKAGES_HELP),
      "BPM_Handling_packages.htm" );


    s_helpMap.put(new Integer(WF_ACTIVITY_PERFORMER_HELP),
      "BPM_Choosing_a_manual_or_automatic_performer.htm" );

    s_helpMap.put(new Integer(WF_ACTIVITY_TRIGGER_HELP),
      "BPM_Changing_when_an_activity_is_used_in_a_workflow.htm" );
    s_helpMap.put(new Integer(WF_ACTIVITY_NOTIFICATION_HELP),
      "BPM_Notifying_a_supervisor_of_a_workflow_activity.htm" );
    s_helpMap.put(new Integer(WF_ACTIVITY_TRANSITION_HELP),
      "BPM_Changing_activity_transition_rules.htm");


    s_helpMap.put(new Integer(WF_ACTIVITY_DISPLAY_HELP),
      "BPM_Changing_display_settings_for_an_activity.htm");

    s_helpMap.put(new Integer(WF_ACTIVITY_TEMPLATE_DEFINITION_HELP),
      "BPM_configure_act_templates.htm");

    s_helpMap.put(new Integer(WF_ACTIVITY_TIMERS_HELP),
      "BPM_Taking_action_on_timer.htm");



    s_helpMap.put(new Integer(WF_ACTIVITY_CUSTOM_HELP),
      "BPM_delivered_templates.htm" );



    // Several ids share one page name; repeated values are fine, since only the keys must differ.
    s_helpMap.put(new Integer(WF_ACTIVITY_MANUAL_PERFORMER_HELP),
      "BPM_Selecting_performers.htm");
    s_helpMap.put(new Integer(WF_ACTIVITY_AUTOMATIC_PERFORMER_HELP),
      "BPM_Selecting_performers.htm");

    s_helpMap.put(new Integer(WF_INSERT_TASK_NAME_HELP),
    "BPM_Changing_default_activity_options.htm");

    s_helpMap.put(new Integer(WF_INSPECTOR_NOTE_DISPLAY_HELP),
      "BPM_Notes.htm" );

    s_helpMap.put(new Integer(WF_INSPECTOR_PACKAGES_HELP),
      "BPM_Setting_package_requirements.htm" );

    s_helpMap.put(new Integer(WF_INSPECTOR_DISPLAY_HELP),
      "BPM_Changing_display_settings_for_a_package.htm" );

    s_helpMap.put(new Integer(WF_ACTIVITY_PALETTE_DLG_HELP),
 "BPM_Changing_what_activities_are_displayed_on_the_Activities_Palette.htm");
 
    s_helpMap.put(new Integer(WF_WORKFLOW_PALETTE_DLG_HELP),
"BPM_Changing_what_workflow_templates_are_displayed_on_the_Workflow_Palette.htm");
 
    s_helpMap.put(new Integer(WF_TRANSITION_COND_WIZARD_DLG_HELP),
      "BPM_Using_the_Transition_Condition_Wizard.htm");
      
    s_helpMap.put(new Integer(WF_TEMPLATE_PROCESS_PACKAGES_HELP),
      "BPM_Managing_process_packages.htm" );
    
    s_helpMap.put(new Integer(WF_TEMPLATE_PROCESS_ADVANCED_HELP),
      "BPM_Managing_process_advance.htm" );
    
    s_helpMap.put(new Integer(WF_TEMPLATE_PROPERTIES_DLG_HELP),
      "BPM_Changing_workflow_template_properties.htm");
      
    s_helpMap.put(new Integer(WF_PREFERENCES_DIALOG_HELP),
      "BPM_Managing_Activity_Template_Folders.htm" );
      
      
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_HELP),
      "BPM_Choosing_a_manual_performer_to_participate_in_a_workflow.htm");
      
    s_helpMap.put(new Integer(WF_USER_GROUP_CHOOSER_HELP),
      "BPM_Assign_performers_now.htm");
      
      
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_AUTO_HELP),
      "BPM_Choosing_an_automatic_performer_to_participate_in_a_workflow.htm");


    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_TYPE_HELP),
"BPM_Define_performer_alias.htm");
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_TITLE_INITIATOR_HELP),
"BPM_Define_performer_alias.htm");
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_TITLE_ALIAS_SET_HELP),
"BPM_Define_performer_alias.htm");
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_TITLE_PACKAGE_HELP),
"BPM_Define_performer_alias.htm");
    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_TITLE_PREV_PERF_HELP),
"BPM_Define_performer_alias.htm");

    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_SET_ALIAS_SET_HELP),
"BPM_Define_performer_alias.htm");


    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_MULTIPLE_PERFORMERS_HELP),
"BPM_Have_performers_of_activity_determine_performers_of_this_activity.htm");



   s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_MULTIPLE_USER_GROUP_HELP),
"BPM_Have_performers_of_activity_determine_performers_of_this_activity.htm");

    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_INTIATOR_HELP),
"BPM_Have_performers_of_activity_determine_performers_of_this_activity.htm");

    s_helpMap.put(new Integer(WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_SPECIFIC_HELP),
"BPM_Have_performers_of_activity_determine_performers_of_this_activity.htm");

      s_helpMap.put(new Integer(WF_PAGE_SETUP_HELP),
      "BPM_page_setup.htm");
    
      s_helpMap.put(new Integer(WF_PRINT_HELP),
      "BPM_Printing_a_workflow_template.htm");
    
      s_helpMap.put(new Integer(WF_PRINT_PREVIEW_HELP),
      "BPM_print_preview.htm");

      s_helpMap.put(new Integer(WF_SUBSTITUTION_VARIABLE_SPECIFIC_HELP),
      "BPM_act_vars.htm");


      s_helpMap.put(new Integer(WF_MAPPER_FUNCTION_EDITOR_HELP),
      "BPM_Mapper_func_editor.htm");
    
      s_helpMap.put(new Integer(WF_MAPPER_SET_PARAMETER_READ_DIALOG_HELP),
      "BPM_AT_dbread.htm");
    
      s_helpMap.put(new Integer(WF_MAPPER_SET_PARAMETER_WRITE_DIALOG_HELP),
      "BPM_AT_dbwrite.htm");
    
      s_helpMap.put(new Integer(WF_MAPPER_DATABASE_STOREDPROCEDURE_SEARCH_DIALOG_HELP),
      "BPM_AT_storedProc_search.htm");
    
      s_helpMap.put(new Integer(WF_MAPPER_CONDITIONAL_NODE_BUILDER_HELP),
      "BPM_Condition_Builder.htm");

      s_helpMap.put(new Integer(WF_ACL_CHOOSER_HELP),
      "BPM_ACL_Chooser.htm");

      s_helpMap.put(new Integer(WF_SDT_ADD_DELETE_CATEGORY_HELP),
      "BPM_Add_Delete_SDT_Category.htm");

      s_helpMap.put(new Integer(WF_SDT_MODIFY_HELP),
      "BPM_Add_Modify_SDT.htm");

      s_helpMap.put(new Integer(WF_SDT_SCHEMA_HELP),
      "BPM_Create_SDT_From_XML_Schema.htm");
      
      s_helpMap.put(new Integer(WF_VALIDATION_TAB_HELP),
      "BPM_Using_Validation_tab.htm");            
  }

    /**
     * Setter for property m_helpURL.
     * @param m_helpURL New value of property m_helpURL.
     */
    public void setHelpURL(String m_helpURL)
    {
        // A null argument is ignored and the previous base URL is kept, so when WfHelpMgr passes a
        // null URL the empty default stays.
        if (m_helpURL != null)
        {
          this.m_helpURL = m_helpURL;
        }
    }

    /**
     * Getter for property m_helpURL.
     * @return Value of property m_helpURL.
     */
    public String getHelpURL() {
      return m_helpURL;
    }

    /**
     * Setter for property m_browserType.
     * @param m_browserType New value of property m_browserType.
     */
    public void setBrowser(String m_browserType)
    {
        // Null is ignored, so m_browserType is never null: it starts empty and only ever holds a
        // non-null value a caller set.
        if (m_browserType != null)
        {
          this.m_browserType = m_browserType;
        }
    }

    /**
     * Getter for property m_browserType.
     * @return Value of property m_browserType.
     */
    public String getBrowser() {
      return m_browserType;
    }

    /**
     * Shows the help page for the given id, in the applet context or an external browser.
     *
     * @param helpId id of the requested help topic
     */
    public void help(int helpId) {
      int    id = helpId;

      // Closing help needs no page, and returning here also keeps the Integer stored for this id
      // away from the String cast below.
      if (id == WF_QUIT_HELP) {
        return;
      }

      // Unmapped ids get the editor's default page; for example, id 185 has no entry here and
      // resolves to default.htm.
      String    helpFile = (String) s_helpMap.get(new Integer(id));
      if (helpFile == null) {
        helpFile = (String) s_helpMap.get(new Integer(WF_EDITOR_HELP));
      }
      // Reached only when the map has no WF_EDITOR_HELP entry, which every constructor call puts
      // back.
      if (helpFile == null) {
        JOptionPane.showMessageDialog(null,  
                            DfWorkflowEditor.getResourceString("DF_WF_HELP_FILE_NOT_FOUND"),
                            DfWorkflowEditor.getResourceString("DF_WF_HELP_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
        return;
      }

    try
    {  
        // With an empty base the string is "/default.htm", which has no protocol, so URL throws
        // MalformedURLException and the catch below shows its message.
        URL urlHelp = new URL(getHelpURL() + "/" + helpFile);

        // The applet context takes priority over the browser setting, so inside an applet the
        // browser name is not consulted.
        if (WfHelpMgr.s_appletContext != null)
        {
            // The target name "WFMHelp" asks the browser to show the page in a window of that
            // name, so repeated requests go to the same named window.
            WfHelpMgr.s_appletContext.showDocument(urlHelp, 
                                               "WFMHelp");
        }
        else if (getBrowser() != null && getBrowser().equalsIgnoreCase("ie"))
        {
            // Matches "ie" in any case, e.g. "IE". The program is found through the system path,
            // and if it cannot be started exec throws an IOException that is handled below.
            Runtime.getRuntime().exec("iexplore " + urlHelp.toString());
        }
        else
        {
            // Any other browser name, including the empty default, runs this program.
            Runtime.getRuntime().exec("netscape " + urlHelp.toString());
        }
    }
    catch ( Exception ex )
    {
       // Every failure above, from a bad URL to a program that cannot start, ends here as an error
       // dialog showing the exception message; nothing is rethrown.
       JOptionPane.showMessageDialog(null,  
                            ex.getMessage(),
                            DfWorkflowEditor.getResourceString("DF_WF_HELP_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
    }

    }

    public void quitHelp() {
    }
}
