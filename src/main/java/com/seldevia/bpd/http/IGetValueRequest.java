package com.seldevia.bpd.http;

import java.util.HashSet;

/**
 *   An interface to encapsulate a request to get a value from the server.
 */
public interface IGetValueRequest extends IRequest {


    /**
     * Get value action id.
     */
    public static final int GET_SERVER_VERSION                  = 1;    // Get Server Version.
    /**
     * The codes are not contiguous: 3 and 8 are unassigned. A range check from 1 to the highest
     * code would wrongly accept them.
     */
    public static final int GET_DFC_VERSION                     = 2;    // Get DFC Version.
    /**
     * For this action m_arg1 carries the activity id.
     */
    public static final int GET_ACT_REF_PROCESS_COUNT           = 4;    // Get number of processes that reference the specified activity.
    public static final int GET_PROCESS_OBJECT_NAME             = 5;    // Get the object name for the specifed process id.
    public static final int GET_PROCESS_USER_PERMISSION                 = 6;    // Get the user permission for the specified process.
    public static final int GET_FOLDER_USER_PERMISSION                  = 7;    // Get the user permission for the specified folder.
    public static final int GET_USER_DEFAULT_GROUP              = 9;    // Get the default group for a user.
    public static final int GET_USER_DEFAULT_FOLDER             = 10;   // Get the user defautl folder.
    public static final int GET_DMQUERY_CONTENT                 = 11;   // Check to see if the contents of the dm_query field is valid.
    public static final int GET_PROCESS_ACTIVE_WORKFLOW_COUNT   = 12;   // Get number of active workflow referencing the process.
    public static final int GET_PROCESS_ACTIVITY_COUNT          = 13;   // Get number of activity that a process has.
    public static final int GET_OBJECT_FOLDER_PATH              = 14;   // Get the path of the object.
    public static final int GET_OBJECT_ALLOW_CHANGE_OWNER       = 15;   // Determine if the object allows owner changes.
    /**
     * This is one of the few two-argument actions. arg1 is the process id and arg2 is the activity
     * sequence number as a decimal string, for example "5".
     */
    public static final int GET_WORKFLOW_ACT_STATE              = 16;   // Get the activity instance state.
    public static final int GET_OBJECT_NAME_FROM_ID             = 17;   // get object name from the specified object id.
    public static final int GET_ACTIVITY_IMAGE_FOLDER_EXIST     = 18;   // determine if the activity image folder exist.
    public static final int GET_ACTIVITY_TEMPLATE_FOLDER_EXIST  = 19;   // determine if the activity template folder exist.
    /**
     * Actions 1, 2, 18, 19, 20, 22 and 24 take no arguments, and their setters leave the arg
     * fields untouched.
     */
    public static final int GET_EMAIL_TEMPLATE_RELATION_TYPE_EXIST   = 20;   // determine if the workflow relation type called
                                                                             // email template exist.
    public static final int GET_FOLDER_ID_COUNT                 = 21;   // get number of folder id's assigned for a process/activity
    /**
     * There is no argument for this action; the check applies to the repository as a whole.
     */
    public static final int GET_IS_FORMS_SUPPORTED              = 22;   // check to see if the back end supports forms.
    /**
     * This action uses both string arguments: arg1 is the type name and arg2 is the attribute
     * name.
     */
    public static final int GET_TYPE_HAS_ATTR                   = 23;   // check to see if type has named attribute
    /**
     * This is another argument-free action, so a reused request still carries whatever arguments
     * were set before.
     */
    public static final int GET_IS_FORMS_DESIGNER               = 24;   // check whether the backend has forms designer
    /**
     * This is the only action that uses getObjArg1, which carries a HashSet of object ids; arg1
     * and arg2 are not set for it.
     */
    public static final int GET_VALIDATE_FORMS_OF_SAME_SCHEMA   = 25;   // Validate whether the selected dataentry forms, 
                                                                        // dataentry forms + worklist screen forms is/are of same
                                                                        // schema or not.
    public static final int GET_IS_PROCESS_NAME_DUP_DOCBASE     = 26;   // Determine whether another process with the same name exists
                                                                        // in the docbase.
    public static final int GET_IS_PROCESS_CHRONICAL_ID_SAME    = 27;   // Determine whether the specified process has the specified chronical id.
    /**
     * The argument is a single process id in arg1. Code 27 compares against a given chronical id,
     * while this code returns the chronical id.
     */
    public static final int GET_PROCESS_CHRONICAL_ID            = 28;   // Get the specified process' chornical id.
    /**
     * Its setter is named setIsCurrentVersion, not setGet...; the process id goes in arg1.
     */
    public static final int GET_IS_CURRENT_VERSION              = 29;   // Determine if the template is the current version or not.
    public static final int GET_CURRENT_VERSION_PID             = 30;   // Get the R_Object_ID of the current version of the template.
    /**
     * The setter is setIsCheckedOut, and the object id goes in arg1.
     */
    public static final int GET_IS_CHECKED_OUT                  = 31;   // Determine whether the object is checked out.
    /**
     * This code is set by setHasAbortedWorkflows, whatever its name says. The process id goes in
     * arg1.
     */
    public static final int GET_HAS_ABORTED_WORKFLOWS_OWNER     = 32;   // Determines whether or not a template has aborted workflows
                                                                        // that the user can restart
    public static final int GET_OBJECT_ALLOW_SET_ACL           = 33;    // Determine if the current user have user perm or enough
                                                                        // rights to set permission on the specified object.


    /**
     * Get the action constant.
     *
     * @return int - The action constant.
     */
    public int getAction();


    /**
     * Get argument 1.
     *
     * @return String - The argument 1.
     */
    public String getArg1();


    /**
     * Get argument 2.
     *
     * @return String - The argument 2.
     */
    public String getArg2();


    /**
     * Get object argument 1
     *
     * @return Object - The object argument 1.
     */
    public Object getObjArg1();
   
    
    
    /**
     * Set the action to get the server version string.
     */
    public void setGetServerVersion();


    /**
     * Set the action to get the dfc version string.
     */
    public void setGetDFCVersion();


    /**
     * Set the action to get number of process referencing an activity.
     *
     * @param activityId String - The activity's id.
     */
    public void setGetActivityReferencingProcessCount(String activityId);

    /**
     * Set the action to get the process object's name.
     *
     * @param processId String - The id of the process object to get the name.
     */
    public void setGetProcessObjectName(String processId);

    /**
     * Set the action to get the user permission for the process object.
     *
     * @param processId String - The process's id.
     */
    public void setGetProcessUserPermission(String processId);

    /**
     * Set the action to get the user permission for the specified folder.
     *
     * @param folderPath String - The folder path.
     */
    public void setGetFolderUserPermission(String folderPath);

    /**
     * Set the action to get the user default group.
     *
     * @param userId String - The user name.
     */
    public void setGetUserDefaultGroup(String userId);


    /**
     * Set the action to get the user default folder.
     *
     * @param userId String - The user object id.
     */
    public void setGetUserDefaultFolder(String userId);


    /**
     * Set the action to get content from the DmQuery field of online alias sets.
     *
     * @param userId String - The user object id.
     */
    public void setGetDmQueryContent(String userId);


    /**
     * Set the action to get the number of active workflow referencing the process
     *
     * @param processId String - The process object id.
     */
    public void setGetProcessActiveWorkflowCount(String processId);


    /**
     * Set the action to get the number of the activity in a process
     *
     * @param processId String - The process object id.
     */
    public void setGetProcessActivityCount(String processId);


    /**
     * Set the action to get folder path of the object.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectFolderPath(String objectId);


    /**
     * Set the action to determine if an object allows owner changes.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectAllowChangeOwner(String objectId);

    /**
     * Set the action to determine if the ACL of an object may be set.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectAllowSetACL(String objectId);

      /**
     * Set the action to get the workflow acty state.
     *
     * @param processId String - The process object id.
     * @param actNumber int - The activity's sequence number.
     */
    public void setGetWorkflowActState(String processId, int actNumber);


    /**
     * Set the action to get object's name from the specified id.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectNameFromId(String objectId);


    /**
     * Set the action to query for the existence of the activity image folder.
     */
    public void setGetActivityImageFolderExist();


    /**
     * Set the action to query for the existence of the activity templates folder.
     */
    public void setGetActivityTemplateFolderExist();


    /**
     * Set the action to determine whether the email template relation type exist.
     */
    public void setGetEmailTemplateRelationTypeExist();


    /**
     * Set the action to query for the number of folder Id assigned for a process/activity.
     *
     * @param objectId String - The process/activity's id.
     */
    public void setGetFolderIdCount(String objectId);


    /**
     * Set the action to determine whether Forms is supported by the docbase.
     */
    public void setGetIsFormsSupported();


    /**
     * Set the action to determine whether a type has a named attribute
     *
     * @param typeName String - The name of the docbase type
     * @param attrName String - The name of the attribute
     */
    public void setGetTypeHasAttr(String typeName, 
        String attrName);


    /**
     * Set the action to determine whether the server has the Forms Designer
     * installed as part of ForBuilder.
      */
    public void setGetIsFormsDesigner();
    
          /**
     * Set the action to determine whether the selected dataentry and worklist screen forms are of not same schema
     *
     * @param workflowFormIds HashSet - The object ids
     */
    public void setValidateFormsOfSameSchema(HashSet workflowFormIds);


    /**
     * Set the action to get whether another process with the same name exists in the docbase.
     *
     * @param processName - the process name to check.
     */
    public void setGetIsProcessNameDupinDocbase(String processName);


    /**
     * Set the action to get whether the specified process has the specified chronical id.
     *
     * @param processId String - The process ID.
     * @param chronicalId String - The chronical ID.
     */
    public void setGetIsProcessChronicalIdSame(String processId, String chronicalId);


    /**
     * Set the action to get chronical ID of the specified process.
     *
     * @param processId String - The process ID.
     */
    public void setGetProcessChronicalId(String processId);


    /**
     * Set the action to determine if the template is the current version.
     */
    public void setIsCurrentVersion(String processId);


    /**
     * Set the action to get the R_Object_ID of the current version.
     *
     * @param processId String - The process ID.
     */
    public void setGetCurrentVersionPID(String processId);


    /**
     * Set the action to determine whether the object is checked out
     *
     * @param objectId String - The object id.
     */
    public void setIsCheckedOut(String objectId);

    /**
     * Set the action to determine whether the template has aborted workflows.
     *
     * @param processId String - The process id.
     */
    public void setHasAbortedWorkflows(String processId);

} // End of interface IGetValueRequest.
