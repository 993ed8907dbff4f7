/*
 * Defines the contract for every help launcher in this package and the integer ids that callers
 * pass to help. WfHelpMgr picks an implementation at run time and may push a base URL and browser
 * name into it through the setters. It then forwards the id, and each implementation either maps
 * the id to a page of its own or shows a message. The ids are grouped by editor area into numeric
 * bands, and because the launchers use them as map keys every value must stay unique.
 */
package com.seldevia.bpd.help;

public interface IHelpLauncher{
  /**
   * Closing request rather than a topic: WfWebHelp returns at once on it and DefaultHelpLauncher
   * skips its message for it, so it needs no page.
   */
  public static final int       WF_QUIT_HELP = -1;

  /**
   * Fallback topic: both mapping launchers look up this id's page whenever the requested id has no
   * entry of its own, so without its entry an unmapped id ends in an error dialog.
   */
  public static final int       WF_EDITOR_HELP = 0;
  
  
  /**
   * Activity ids run 1 to 11; WF_ACTIVITY_STATUS_HELP (6) has no entry in either launcher's map,
   * so asking for it opens the WF_EDITOR_HELP page.
   */
  public static final int       WF_ACTIVITY_DEFINITION_HELP = 1;
  public static final int       WF_ACTIVITY_PERFORMER_HELP = 2;
  public static final int       WF_ACTIVITY_TRIGGER_HELP = 3;
  public static final int       WF_ACTIVITY_NOTIFICATION_HELP = 4;
  public static final int       WF_ACTIVITY_TRANSITION_HELP = 5;
  public static final int       WF_ACTIVITY_STATUS_HELP = 6;
  public static final int       WF_ACTIVITY_DISPLAY_HELP = 7;
  public static final int       WF_ACTIVITY_TEMPLATE_DEFINITION_HELP = 8;
  public static final int       WF_ACTIVITY_HANDLING_PACKAGES_HELP = 9;  
  public static final int       WF_ACTIVITY_TIMERS_HELP = 10;  
  public static final int       WF_ACTIVITY_CUSTOM_HELP = 11;  
  
  /**
   * Inspector ids run 20 to 24; 21 and 24 are mapped by neither launcher and fall back to the
   * editor page.
   */
  public static final int       WF_INSPECTOR_PACKAGES_HELP = 20;
  public static final int       WF_INSPECTOR_STATUS_HELP = 21;
  public static final int       WF_INSPECTOR_DISPLAY_HELP = 22;
  public static final int       WF_INSPECTOR_NOTE_DISPLAY_HELP = 23;
  public static final int       WF_INSPECTOR_GROUP_DISPLAY_HELP = 24;
  
  public static final int       WF_ACTIVITY_PALETTE_DLG_HELP = 30;
  public static final int       WF_WORKFLOW_PALETTE_DLG_HELP = 31;

  public static final int       WF_USER_GROUP_CHOOSER_HELP = 40;

  public static final int       WF_ACTIVITY_MANUAL_PERFORMER_HELP = 50;
  public static final int       WF_ACTIVITY_AUTOMATIC_PERFORMER_HELP = 51;
  public static final int       WF_INSERT_TASK_NAME_HELP = 52;
  
  public static final int       WF_TRANSITION_COND_WIZARD_DLG_HELP = 60;
  public static final int       WF_TEMPLATE_PROPERTIES_DLG_HELP = 61;
  public static final int       WF_TEMPLATE_PROCESS_PACKAGES_HELP = 62;
  public static final int       WF_TEMPLATE_PROCESS_ADVANCED_HELP = 63;

  public static final int       WF_PREFERENCES_DIALOG_HELP = 70;

  /**
   * 85 sits apart from the rest of this group, which runs 133 to 144; 144 is mapped by neither
   * launcher.
   */
  public static final int       WF_CHANGE_PERFORMER_HELP = 85;
  public static final int       WF_CHANGE_PERFORMER_AUTO_HELP = 133;
  public static final int       WF_CHANGE_PERFORMER_TYPE_HELP = 134;
  public static final int       WF_CHANGE_PERFORMER_TITLE_INITIATOR_HELP = 135;
  public static final int       WF_CHANGE_PERFORMER_TITLE_ALIAS_SET_HELP = 136;
  public static final int       WF_CHANGE_PERFORMER_TITLE_PACKAGE_HELP = 137;
  public static final int       WF_CHANGE_PERFORMER_TITLE_PREV_PERF_HELP = 138;
  public static final int       WF_CHANGE_PERFORMER_SET_ALIAS_SET_HELP = 139;
  public static final int       WF_CHANGE_PERFORMER_MULTIPLE_PERFORMERS_HELP = 140;
  public static final int       WF_CHANGE_PERFORMER_MULTIPLE_USER_GROUP_HELP = 141;
  public static final int       WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_INTIATOR_HELP = 142;
  public static final int       WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_SPECIFIC_HELP = 143;
  public static final int       WF_CHANGE_CONDITIONAL_PERFORMER_SPECIFIC_HELP = 144;

  public static final int       WF_PAGE_SETUP_HELP = 150;
  public static final int       WF_PRINT_HELP = 151;
  public static final int       WF_PRINT_PREVIEW_HELP = 152;
  
  public static final int       WF_SUBSTITUTION_VARIABLE_SPECIFIC_HELP = 160;
  
  public static final int       WF_MAPPER_FUNCTION_EDITOR_HELP = 170;
  public static final int       WF_MAPPER_SET_PARAMETER_READ_DIALOG_HELP = 171;
  public static final int       WF_MAPPER_SET_PARAMETER_WRITE_DIALOG_HELP = 172;
  public static final int       WF_MAPPER_DATABASE_STOREDPROCEDURE_SEARCH_DIALOG_HELP = 173;
  public static final int       WF_MAPPER_CONDITIONAL_NODE_BUILDER_HELP = 174;
  
  public static final int       WF_ACL_CHOOSER_HELP = 180;
  /**
   * Declared out of numeric order (182 before 181); only the value matters to the maps, not the
   * position. Ids 184 to 186 are mapped by WfWin32Help only, so WfWebHelp sends them to the editor
   * page.
   */
  public static final int     WF_SDT_ADD_DELETE_CATEGORY_HELP = 182;
  public static final int     WF_SDT_MODIFY_HELP = 181;
  public static final int     WF_SDT_SCHEMA_HELP = 183;
  public static final int     WF_BAM_SYNCH_HELP = 184;
  public static final int     WF_DEBUGGER_HELP = 185;
  public static final int     WF_SUB_PROCESS_EDITOR_HELP = 186;
  public static final int     WF_VALIDATION_TAB_HELP = 187;                                    
  
  /**
   * Callers go through WfHelpMgr.help, which creates a launcher by reflection on each call, so
   * lasting data in the mapping launchers lives in static fields.
   */
  void help(int helpId);
  void  quitHelp();
  
  /**
   * WfHelpMgr sets this only on the web launcher, right after creating it; WfWin32Help ignores the
   * value and works out its own directory.
   */
  void setHelpURL(String URL);
  String getHelpURL();
  
  /**
   * Only WfWebHelp reads the browser name, and only the value "ie", in any case, changes which
   * program it runs.
   */
  void setBrowser(String browser);
  String getBrowser();
}
