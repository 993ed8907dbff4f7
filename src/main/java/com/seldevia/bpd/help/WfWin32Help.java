/*
 * Shows help on Windows by mapping a help id to a page file and opening it with the shell's start
 * command. The constructor fills a private static map shared by all instances, and help looks up
 * the page, falling back to WF_EDITOR_HELP. getHelpURL supplies the directory, which is resolved
 * once from DocbaseUtil and cached, or else a relative default. The command interpreter is chosen
 * on each call through WfHelpMgr.isWindowsNTPlatform. The URL and browser setters do nothing, so
 * WfHelpMgr cannot change the directory through them.
 */
package com.seldevia.bpd.help;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.util.Hashtable;

import javax.swing.JOptionPane;

public class WfWin32Help implements IHelpLauncher{
  public static final String HELP_REG_KEY = "Documentum Process Builder";
  public static final String HELP_REG_VALUE = "Help";
  /**
   * Relative fallback directory; it ends in a slash because help appends page names with no
   * separator, e.g. "../../help/BPM/" + "default.htm".
   */
  public static final String DEFAULT_HELP_URL = "../../help/BPM/";

  /**
   * Cached help directory shared by all instances; null until getHelpURL first resolves it.
   */
  private static String s_helpDir = null;
  /**
   * Private static map shared by all instances; unlike WfWebHelp's map, it also covers ids 184 to
   * 186.
   */
  private static Hashtable s_helpMap = null;
  
  public WfWin32Help(){
    initHelpMap();
  }
  
  public void initHelpMap(){
    // Every constructor call refills the map; the repeated puts write equal keys and values, so
    // the contents stay the same.
    if(s_helpMap == null)
      s_helpMap = new Hashtable();
      
    s_helpMap.put(new Integer(WF_QUIT_HELP), new Integer(WF_QUIT_HELP));
    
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

    s_helpMap.put(new Integer(WF_ACTIVITY_CUSTOM_HELP),
      "BPM_delivered_templates.htm" );

    s_helpMap.put(new Integer(WF_ACTIVITY_TEMPLATE_DEFINITION_HELP),
      "BPM_configure_act_templates.htm");

    s_helpMap.put(new Integer(WF_ACTIVITY_TIMERS_HELP),
      "BPM_Taking_action_on_timer.htm");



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



      s_helpMap.put(new Integer(WF_BAM_SYNCH_HELP),
      "BPM_Synchronizing_Process_Data_BAM.htm");

      s_helpMap.put(new Integer(WF_DEBUGGER_HELP),
      "BPM_Testing_Process_Debugger.htm");

      s_helpMap.put(new Integer(WF_SUB_PROCESS_EDITOR_HELP),
      "BPM_SubProcess_Properties.htm");

      s_helpMap.put(new Integer(WF_VALIDATION_TAB_HELP),
      "BPM_Using_Validation_tab.htm");
    
  }

  
  public void help(int helpId){
    int    id = helpId;

    // Any id without its own entry, such as WF_ACTIVITY_STATUS_HELP (6), falls back to
    // default.htm.
    String    helpFile = (String) s_helpMap.get(new Integer(id));
    if (helpFile == null) {
      helpFile = (String) s_helpMap.get(new Integer(WF_EDITOR_HELP));
    }
    // Reached only when the WF_EDITOR_HELP entry is missing, which every constructor call puts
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
      // No separator is added, so a directory returned by getHelpPath must end with its own
      // separator; e.g. "../../help/BPM/" and "default.htm" give "../../help/BPM/default.htm".
      String helpPath = getHelpURL() + helpFile;
      String cmd;
      // cmd.exe is used on NT-family systems and command on Windows 95 and 98, following the
      // cached platform check.
      if (WfHelpMgr.isWindowsNTPlatform())
      {
          cmd = "cmd.exe";
      }
      else
      {
          cmd = "command";
      }
      // For the default directory this yields cmd.exe /C start "" "../../help/BPM/default.htm".
      // The empty quoted argument is start's window title, so the quoted path is taken as the file
      // to open with its associated program.
      String commandLine = cmd + " /C start \"\" \"" + helpPath + "\"";
      
      // The process is started and not awaited; a failure to launch surfaces as an exception
      // handled below.
      Runtime.getRuntime().exec(commandLine);
    }
    catch ( Exception ex ){
       // Shows the exception message and returns; no other launcher or path is tried.
       JOptionPane.showMessageDialog(null,  
                            ex.getMessage(),
                            DfWorkflowEditor.getResourceString("DF_WF_HELP_ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
    }
  }
  
  public void  quitHelp(){
  }
  
  /**
   * Ignores its argument; the directory comes only from getHelpURL.
   */
  public void setHelpURL(String url)
  {
  }
  
  public String getHelpURL()
  {
    // Resolved once and cached; later calls return the cached value without asking DocbaseUtil
    // again.
    if (s_helpDir == null)
    {
      try
      {  
         // The factory result is cast to DocbaseUtil, so an object of another type, or any
         // exception from the lookup, lands in the catch below.
         s_helpDir = 
         ((DocbaseUtil) 
         EditorClassFactory.getDocbaseUtil()).getHelpPath();
      
        // A null or empty path is replaced by the default, and that default is cached, so later
        // calls do not retry the lookup.
        if (s_helpDir == null || s_helpDir.length() == 0)
        {
          s_helpDir = DEFAULT_HELP_URL;
        }          
      }
      catch (Exception e)
      {
        // Unlike the empty-path case, the default is returned without caching, so s_helpDir stays
        // null and the next call tries the lookup again.
        return DEFAULT_HELP_URL;
      }
    }    
    return s_helpDir;
  }

  public void setBrowser(String browser)
  {
  }
  
  /**
   * Always an empty string; pages open through the shell's start command, so no browser name is
   * used.
   */
  public String getBrowser()
  {
    return "";
  }
  
}
