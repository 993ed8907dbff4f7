package com.seldevia.bpd.http;

import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;

/**
 *   An interface to encapsulate a request to save a template to the server.
 */
public interface ISaveTemplateRequest extends IRequest {

    /**
     * Save template operation constants.
     */
    public static final int SAVE_AS_NEW          = 1;   // Save the process as new.
    /**
     * Codes 1 to 4 are alternatives. setSaveOperation takes exactly one of them per request.
     */
    public static final int SAVE_SAME_VERSION    = 2;   // Save the process with the same version.
    /**
     * The minor and major version saves are separate codes, so the save operation alone says which
     * version step is wanted.
     */
    public static final int SAVE_NEW_MINOR_VERSION = 3; // Save the template as a new minor version of the template.
    /**
     * SAVE_ACTIVITY is 11, apart from the template range 1–4, so template and activity save codes
     * cannot collide. New template codes can use 5 to 10 without overlapping it.
     */
    public static final int SAVE_NEW_MAJOR_VERSION = 4; // Save the template as a new major version of the template.


    /**
     * Activity save operation constants.
     */
    public static final int SAVE_ACTIVITY        = 11;   // Saave the activity object.


    /**
     * Get the type of save operation.
     *
     * @return int - The type of save operation.
     */
    public int getSaveOperation();


    /**
     * Set the type of save operation.
     *
     * @param operation int - The save operation type.
     */
    public void setSaveOperation(int operation);



    /**
     * Get the template object.
     *
     * @return DfWorkflowProcessModel - The template object.
     */
    public DfWorkflowProcessModel getTemplate();


    /**
     * Set the template object.
     *
     * @param template DfWorkflowProcessModel - The template object.
     */
    public void setTemplate(DfWorkflowProcessModel template);


    /**
     * Get the UI data for the template.
     *
     * @return WorkflowUIData - The UI data.
     */
    public WorkflowUIData getUIData();


    /**
     * Set the UI data object for the template.
     *
     * @param uiData WorkflowUIData - The UI data object.
     */
    public void setUIData(WorkflowUIData uiData);


    /**
     * Get the folder path.
     *
     * @return String - The folder path.
     */
    public String getFolderPath();


    /**
     * Set the folder path.
     *
     * @param folderPath String - The folder path to save the template.
     */
    public void setFolderPath(String folderPath);


    /**
     * Get the attribute that determines whether or not the folder is
     * to be created if it does not exist.
     *
     * @return boolean - true if the folder is to be created if it does not exist.
     *                 - false if the folder is not to be created if it does not exist.
     */
    public boolean getCreateFolder();


    /**
     * Set the attribute that determines whether or not the folder is
     * to be created if it does not exist.
     *
     * @param create boolean - true if the folder is to be created if it does not exist.
     *                       - false if the folder is not to be created if it does not exist.
     */
    public void setCreateFolder(boolean create);


    /**
     * Get the activity object.
     *
     * @return DfActivityModel - The activity object.
     */
    public DfActivityModel getActivity();


    /**
     * Set the DfActivityModel object.
     *
     * @param activity DfActivityModel - The activity object.
     */
    public void setActivity(DfActivityModel activity);

} // End of interface ISaveTemplateRequest.
