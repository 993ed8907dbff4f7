package com.seldevia.bpd.http;

import java.io.Serializable;
import java.net.URL;
import java.util.HashSet;

/**
 *   A class to encapsulate a request to get a value.
 */
public class GetValueRequest extends Request
    implements IGetValueRequest, Serializable {

    /**
     *  The request action type.
     */
    protected int       m_action = -1;


    /**
     *  The request arg1.
     */
    protected String    m_arg1 = null;


    /**
     *  The request arg2.
     */
    protected String    m_arg2 = null;

    
    /**
     * This holds the only argument that is not a String. Only setValidateFormsOfSameSchema sets
     * it. It is a non-transient field, so its content is serialized with this request.
     */
    protected Object    m_objArg1 = null;


    /**
     * Get the action constant.
     *
     * @return int - The action constant.
     */
    public int getAction() {
        // The value is -1 until a setter runs. sendRequest treats -1 as "no action".
        return m_action;
    }


    /**
     * Get argument 1
     *
     * @return String - The argument 1.
     */
    public String getArg1() {
        return m_arg1;
    }


    /**
     * Get argument 2
     *
     * @return String - The argument 2.
     */
    public String getArg2() {
        return m_arg2;
    }


    /**
     * Get object argument 1
     *
     * @return Object - The object argument 1.
     */
    public Object getObjArg1() {
        return  m_objArg1;
    }

    
    /**
     * Send this request to the servlet; returns null if no action has been set.
     *
     * @param servletURL URL - The servlet URL.
     */
    @Override
    public IResponse sendRequest(URL servletURL) {
        // When no action has been set, no call to the servlet is made and the method returns null.
        // Callers must expect a null response as well as a failed one.
        if (m_action < 0) {
            return null;
        }

        // Only requests with an action of 0 or above reach the transport in Request.
        return super.sendRequest(servletURL);
    }


    /**
     * Set the action to get the server version string.
     */
    public void setGetServerVersion() {
        // The no-argument setters change only m_action. Any m_arg1, m_arg2 or m_objArg1 from an
        // earlier setter stays in place.
        m_action = GET_SERVER_VERSION;
    }


    /**
     * Set the action to get the dfc version string.
     */
    public void setGetDFCVersion() {
        m_action = GET_DFC_VERSION;
    }


    /**
     * Set the action to get number of process referencing an activity.
     *
     * @param activityId String - The activity's id.
     */
    public void setGetActivityReferencingProcessCount(String activityId) {
        m_action = GET_ACT_REF_PROCESS_COUNT;
        // One-argument setters overwrite only m_arg1. An m_arg2 left by an earlier two-argument
        // setter is still present.
        m_arg1 = activityId;
    }

    /**
     * Set the action to get the process object's name.
     *
     * @param processId String - The id of the process object to get the name.
     */
    public void setGetProcessObjectName(String processId) {
        m_action = GET_PROCESS_OBJECT_NAME;
        m_arg1 = processId;
    }


    /**
     * Set the action to get the user permission for the process object.
     *
     * @param processId String - The id of the process the user permission is to be retrieved.
     */
    public void setGetProcessUserPermission(String processId) {
        m_action = GET_PROCESS_USER_PERMISSION;
        m_arg1 = processId;
    }

    /**
     * Set the action to get the user permission for the specified folder.
     *
     * @param folderPath String - The folder path.
     */
    public void setGetFolderUserPermission(String folderPath) {
        // For this action m_arg1 holds a folder path, not an object id. What m_arg1 means depends
        // on the action code.
        m_action = GET_FOLDER_USER_PERMISSION;
        m_arg1 = folderPath;
    }

    /**
     * Set the action to determine whether another process with the same name exists in the docbase.
     *
     * @param processName String - The process name to check.
     */
    public void setGetIsProcessNameDupinDocbase(String processName) {
        // Here m_arg1 carries a process name rather than an id.
        m_action = GET_IS_PROCESS_NAME_DUP_DOCBASE;
        m_arg1 = processName;
    }

   
    /**
     * Set the action to get the user default group.
     *
     * @param userId String - The user name to get the default group.
     */
    public void setGetUserDefaultGroup(String userId) {
        m_action = GET_USER_DEFAULT_GROUP;
        m_arg1 = userId;
    }



    /**
     * Set the action to get the user default folder.
     *
     * @param userId String - The user object id.
     */
    public void setGetUserDefaultFolder(String userId) {
        m_action = GET_USER_DEFAULT_FOLDER;
        m_arg1 = userId;
    }




    /**
     * Set the action to get content from the DmQuery field of online alias sets.
     *
     * @param userId String - The user object id.
     */
    public void setGetDmQueryContent(String userId) {
        m_action = GET_DMQUERY_CONTENT;
        m_arg1 = userId;
    }


    /**
     * Set the action to get the number of active workflow referencing the process
     *
     * @param processId String - The process object id.
     */
    public void setGetProcessActiveWorkflowCount(String processId) {
        m_action = GET_PROCESS_ACTIVE_WORKFLOW_COUNT;
        m_arg1 = processId;
    }


    /**
     * Set the action to get the number of the activity in a process
     *
     * @param processId String - The process object id.
     */
    public void setGetProcessActivityCount(String processId) {
        m_action = GET_PROCESS_ACTIVITY_COUNT;
        m_arg1 = processId;
    }


    /**
     * Set the action to get folder path of the object.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectFolderPath(String objectId) {
        m_action = GET_OBJECT_FOLDER_PATH;
        m_arg1 = objectId;
    }


    /**
     * Set the action to determine if an object allows owner changes.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectAllowChangeOwner(String objectId) {
        m_action = GET_OBJECT_ALLOW_CHANGE_OWNER;
        m_arg1 = objectId;
    }

    /**
     * Set the action to determine if the ACL of an object may be set.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectAllowSetACL(String objectId) {
        m_action = GET_OBJECT_ALLOW_SET_ACL;
        m_arg1 = objectId;
    }

    /**
     * Set the action to determine whether the template has aborted workflows.
     *
     * @param processId String - The process id.
     */
    public void setHasAbortedWorkflows(String processId) {
        m_action = GET_HAS_ABORTED_WORKFLOWS_OWNER;
        m_arg1 = processId;
    }

    /**
     * Set the action to determine whether the object is checked out
     *
     * @param objectId String - The object id.
     */
    public void setIsCheckedOut(String objectId) {
        m_action = GET_IS_CHECKED_OUT;
        m_arg1 = objectId;
    }

    /**
     * Set the action to get the workflow acty state.
     *
     * @param processId String - The process object id.
     * @param actNumber int - The activity's sequence number.
     */
    public void setGetWorkflowActState(String processId, int actNumber) {
        m_action = GET_WORKFLOW_ACT_STATE;
        m_arg1 = processId;
        // The int travels as a decimal string: activity 3 becomes "3", and -1 becomes "-1". The
        // receiving end has to parse it back.
        m_arg2 = String.valueOf(actNumber);
    }


    /**
     * Set the action to get object's name from the specified id.
     *
     * @param objectId String - The object id.
     */
    public void setGetObjectNameFromId(String objectId) {
        m_action = GET_OBJECT_NAME_FROM_ID;
        m_arg1 = objectId;
    }


    /**
     * Set the action to query for the existence of the activity image folder.
     */
    public void setGetActivityImageFolderExist() {
        m_action = GET_ACTIVITY_IMAGE_FOLDER_EXIST;
    }


    /**
     * Set the action to query for the existence of the activity templates folder.
     */
    public void setGetActivityTemplateFolderExist() {
        m_action = GET_ACTIVITY_TEMPLATE_FOLDER_EXIST;
    }


    /**
     * Set the action to determine whether the email template relation type exist.
     */
    public void setGetEmailTemplateRelationTypeExist() {
        m_action = GET_EMAIL_TEMPLATE_RELATION_TYPE_EXIST;
    }


    /**
     * Set the action to query for the number of folder Id assigned for a process/activity.
     *
     * @param objectId String - The process/activity's id.
     */
    public void setGetFolderIdCount(String objectId) {
        m_action = GET_FOLDER_ID_COUNT;
        m_arg1 = objectId;
    }


    /**
     * Set the action to determine whether Forms is supported by the docbase.
     */
    public void setGetIsFormsSupported() {
        m_action = GET_IS_FORMS_SUPPORTED;
    }

    /**
     * Set the action to determine if the specified type has the specified
     * attribute.
     *
     * @param typeName String - The name of type.
     * @param attrName String - The name of attribute.
     */
    public void setGetTypeHasAttr(String typeName, String attrName) {
        m_action = GET_TYPE_HAS_ATTR;
        m_arg1 = typeName;
        // The order of the two arguments matters: m_arg1 is the type and m_arg2 is the attribute.
        m_arg2 = attrName;
    }

    /**
     * Set the action to determine whether the server has the Forms Designer
     * installed as part of ForBuilder.
     */
    public void setGetIsFormsDesigner() {
        m_action = GET_IS_FORMS_DESIGNER;
    }
    
     /**
     * Set the action to determine whether forms of same schema value are valid.
     */
    public void setValidateFormsOfSameSchema(HashSet objectIds) {
        m_action = GET_VALIDATE_FORMS_OF_SAME_SCHEMA;
        // The set itself is stored, not a copy. Changes made to the set before the request is sent
        // are carried along with it.
        m_objArg1 = objectIds;
    }

 
    /**
     * Set the action to determine whether the specified process has the specified chronical id.
     */
    public void setGetIsProcessChronicalIdSame(String processId, String chronicalId) {
        m_action = GET_IS_PROCESS_CHRONICAL_ID_SAME;
        m_arg1 = processId;
        // m_arg1 is the process id and m_arg2 is the chronical id being compared against it.
        m_arg2 = chronicalId;
    }

    /**
     * Set the action to get chronical ID of the specified process.
     *
     * @param processId String - The process ID.
     */
    public void setGetProcessChronicalId(String processId) {
        m_action = GET_PROCESS_CHRONICAL_ID;
        m_arg1 = processId;
    }

    /**
     * Set the action to determine if the template is the current version.
     */
    public void setIsCurrentVersion(String processId) {
        m_action = GET_IS_CURRENT_VERSION;
        m_arg1 = processId;
    }

    /**
     * Set the action to get the R_Object_Id of the current version.
     *
     * @param processId String - The process ID.
     */
    public void setGetCurrentVersionPID(String processId) {
        m_action = GET_CURRENT_VERSION_PID;
        m_arg1 = processId;
    }


} // End of class GetValueRequest.
