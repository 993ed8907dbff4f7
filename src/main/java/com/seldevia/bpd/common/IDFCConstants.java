/*
 * Holds int codes and String names for alias set categories, attribute types, ACL permission
 * levels, user privileges and capabilities, activity types, execution subtypes and activity
 * groups. It also holds timer aspect class names, module config attribute names and timer name
 * prefixes, all as interface constants.
 */
package com.seldevia.bpd.common;

public interface IDFCConstants
{

   //enum IDfAliasSet_CATEGORY
   int IDfAliasSet_CATETORY_UNKNOWN = 0;
   int IDfAliasSet_CATETORY_USER = 1;
   int IDfAliasSet_CATETORY_GROUP = 2;
   int IDfAliasSet_CATETORY_USER_OR_GROUP = 3;

   // enum IDfType_DFTYPE_TYPES
   int IDfType_DF_BOOLEAN = 0;
   int IDfType_DF_INTEGER = 1;
   int IDfType_DF_STRING = 2;
   int IDfType_DF_ID = 3;
   int IDfType_DF_TIME = 4;
   int IDfType_DF_DOUBLE = 5;
   int IDfType_DF_UNDEFINED = 6;


   //IDfACL Permission Types
   int IDfACL_DF_PERMIT_NONE   = 1;
   /**
    * Permission levels are not consecutive (1, 3, 6, 7), so compare against these constants rather
    * than counting steps between them.
    */
   int IDfACL_DF_PERMIT_READ   = 3;
   int IDfACL_DF_PERMIT_WRITE  = 6;
   int IDfACL_DF_PERMIT_DELETE = 7;

   //Process
   int IDfId_DM_PROCESS = 75;

   //Activity
   int IDfId_DM_ACTIVITY = 76;

   //user attr user_privilege
   int IDfUser_DF_PRIVILEGE_CREATE_TYPE = 1;
   /**
    * Privilege values 1, 8 and 16 are separate powers of two, so a combined value such as 24 holds
    * both the SYSADMIN and SUPERUSER bits.
    */
   int IDfUser_DF_PRIVILEGE_SYSADMIN = 8;
   int IDfUser_DF_PRIVILEGE_SUPERUSER = 16;

   //user attr user_capability
   int IDfUser_DF_CAPABILITY_COORDINATOR = 4;

   //user attr user_xprivilege
   int IDfUser_DF_XPRIVILEGE_CONFIG_AUDIT = 8;

   //attribute name of performer_usual
   String ACT_PERFORMER_CONDITION_PERFORMER_TAG = "dm_bpm_use_condition_performer";

   //timer aspect class names
   String DfTimerAspects_COMPLETE_WORKITEMS = "com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect";
   String DfTimerAspects_DELEGATE_WORKITEMS = "com.seldevia.bpm.timer.aspect.DelegateWorkitemsTimerAspect";
   String DfTimerAspects_NOTIFICATION = "com.seldevia.bpm.timer.aspect.NotificationTimerAspect";
   String DfTimerAspects_DO_METHOD = "com.seldevia.bpm.timer.aspect.DoMethodTimerAspect";
   String DfTimerAspects_START_PROCESS = "com.seldevia.bpm.timer.aspect.StartProcessTimerAspect";

  //dmc_module_config
   String ModuleConfigAttributes_NOTIFY_LIST = "notify_list";
   String ModuleConfigAttributes_METHOD_NAME = "method_name";
   String ModuleConfigAttributes_SAVE_EXECUTION_RESULTS = "save_execution_results";
   String ModuleConfigAttributes_START_PROCESS_ID = "process_id";
   String ModuleConfigAttributes_DELEGATE_TO = "delegate_to";


   // supported activity types
   int IDfActivity_Activity_Type_REGULAR_ACT = 0;
   int IDfActivity_Activity_Type_FAULT_HANDLING_ACT = 1;

   /**
    * Execution subtypes run from 0 to 3, with 0 as the default.
    */
   int EXEC_SUBTYPE_DEFAULT = 0;
   int EXEC_SUBTYPE_INBOUND = 1;
   int EXEC_SUBTYPE_INBOUND_INITIATE = 2;
   int EXEC_SUBTYPE_MANUAL_INITIATE = 3;

   int ACT_GROUP_NORMAL = 1;
   int ACT_GROUP_TECHNICAL = 2;

   // timer name prefix
   String PRE_TIMER_NAME_PREFIX  = "Timer-";
   String POST_TIMER_NAME_PREFIX = "Timer-";


}
