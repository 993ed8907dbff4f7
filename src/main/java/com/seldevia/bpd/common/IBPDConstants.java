/*
 * Collects the repository folder paths, object type names, attribute names, event type names and
 * alias set names that the editor uses, as interface constants. Most are plain string literals.
 * The event titles ending in _REND are different: they are built when the interface is
 * initialized, by calling DfWorkflowEditor.getResourceString, so reading one of them needs the
 * editor's resource strings to be available.
 */
package com.seldevia.bpd.common;

import com.seldevia.bpd.editor.DfWorkflowEditor;

public interface IBPDConstants
{
     /**
      * Each Folder constant is a path without the trailing slash, while its matching Path constant
      * adds one so a name can be appended directly, e.g. s_modulePath + "X" gives
      * "/System/Modules/X".
      */
     String s_activityTemplateFolder   = "/System/Workflow/Activity Templates";
     String s_activityTemplatePath     = "/System/Workflow/Activity Templates/";
     String s_formTemplatesPath        = "/System/Forms";
     String s_moduleFolder             = "/System/Modules";
     String s_modulePath               = "/System/Modules/";
     String s_activityImageFolder      = "/System/Workflow/Images";
     String s_activityImagePath        = "/System/Workflow/Images/";
     String s_bpmConfigPath            = "/System/Workflow/Config";


	 String s_emailRelationType        = "dm_wf_email_template";
	 String s_bpmEmailRelationType     = "dm_bpm_email_template";

	 String s_formRelationType         = "dm_wf_package_form";
	 String s_xfmType                  = "dm_xfm_form";
	 String s_templateTypeAttr         = "template_type";
	 String s_timerType                = "dmi_wf_timer";
	 String s_timerStartTimeAttr       = "r_start_time";
	 String s_activityType             = "dm_activity";
	 String s_activityAttrControlFlag  = "control_flag";
	 String s_activityAttrTaskSubject  = "task_subject";
	 String s_activityAttrPackageFlag  = "r_package_flag";
	 String s_activityAttrExecRetryIInterval  = "exec_retry_interval";
	 String s_userType                 = "dm_user";
	 String s_userAttrUserXPrivileges  = "user_xprivileges";
	// event types; the rendered titles come from the resource strings
	 String s_eventChangedActInstanceState = "dm_changedactivityinstancestate";
	 String s_eventDelegatedWorkitem   = "dm_delegatedworkitem";
	 String s_eventStartedWorkitem     = "dm_startedworkitem";
	 /**
	  * A rendered title is the resource text, then the raw event type between " ( " and " )"; with
	  * a resource text T this gives "T ( dm_changedactivityinstancestate )". These values are not
	  * compile-time constants, so they are not inlined into other classes.
	  */
	 String s_eventChangedActInstanceState_REND = DfWorkflowEditor.getResourceString("EVENT_TYPE_ACTIVITY_STATE_CHANGED") + " ( " + s_eventChangedActInstanceState + " )";
	 String s_eventDelegatedWorkitem_REND   = DfWorkflowEditor.getResourceString("EVENT_TYPE_WORKITEM_DELEGATED") + " ( " + s_eventDelegatedWorkitem + " )";
	 String s_eventStartedWorkitem_REND     = DfWorkflowEditor.getResourceString("EVENT_TYPE_WORKITEM_STARTED") + " ( " + s_eventStartedWorkitem + " )";
	 String s_eventFailureMethod       = "dm_failureMethod";
	 String s_method                   = "dm_method";
	 String s_noActionMethod               = "dm_bpm_noop_method";
	 /**
	  * Timer event names are plain labels with spaces rather than repository type names, and their
	  * rendered forms below follow the same pattern as the other _REND titles.
	  */
	 String s_eventPreTimerExpires     = "Pre Timer Expires";
     String s_eventPostTimerExpires    = "Post Timer Expires";

	 String s_eventPreTimerExpires_REND     = DfWorkflowEditor.getResourceString("EVENT_TYPE_PRE_TIMER") + " ( " + s_eventPreTimerExpires + " )";
     String s_eventPostTimerExpires_REND    = DfWorkflowEditor.getResourceString("EVENT_TYPE_POST_TIMER") + " ( " + s_eventPostTimerExpires + " )";


	 String s_allUsers                   = "dm_world";

   //Supervisor Alias Set Names:
   String s_supervisor = "SUPERVISOR" ;
   String s_allPerformers = "ALL_PERFORMERS" ;
   String s_incompleteperformers = "INCOMPLETE_PERFORMERS" ;
   String s_previousPerformer = "PREVIOUS_PERFORMER" ;
   String s_PerformersSupervisor = "PERFORMER_SUPERVISOR" ;
   String s_PerformersSupervisor_Prefix = "PERFORMER_SUPERVISOR_" ;

   String s_SDTFolder = "/System/Workflow/Structured Data Type";
   String s_SDTPath = "/System/Workflow/Structured Data Type/";
   String s_SchemaFolder = "/System";

   //dmc_module_config  module configuration
 String s_moduleConfigType    ="dmc_module_config" ;

  /**
   * Holds four attribute names of the module config type; each also appears in IDFCConstants,
   * which additionally names save_execution_results.
   */
  String s_moduleConfigAttributes[] ={
      "notify_list",
      "method_name",
      "process_id" ,
      "delegate_to"} ;
      String BPM_EDIT_LABEL = "_BPM_EDIT_";
      String s_process = "dm_process";
 //activity group attribute in Process
 String s_groupName  = "act_group_name";
 //activity group attribute in Activity
 String s_groupID    = "act_group_id";
 String s_targetNSUri = "target_namespace_uri";

}
