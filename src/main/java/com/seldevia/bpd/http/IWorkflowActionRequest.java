package com.seldevia.bpd.http;

/**
 *   An interface to encapsulate a request to validate and install/uninstall 
 *   a template/activities in the docbase.
 */
public interface IWorkflowActionRequest extends IRequest {

    /**
     * Validate template/activity.
     * @param objectId String - The object id.
     */
    public static final int VALIDATE                = 1;    // Validate.
    
    /**
     * Install the template.
     * 
     * @param templateId String - The object id.
     * @param includeActivity boolean - true if activity is to be installed.
     * @param resume boolean - determine whether to resume the activity if the activity has 
     *                         reached one or more of the performers during this reinstall action.
     */
    public static final int INSTALL                 = 2;       // Install

    /**
     * Uninstall the template.
     * 
     * @param templateId String - The template id to uninstall.
     * @param includeActivity boolean - true if the activities are to be uninstalled.
     */
    public static final int UNINSTALL               = 3;        // Uninstall

    /**
     * Resume a dormant workflow
     * 
     * @param processId String - The template id to resume.
     * @param actNumber int - The activity number to resume.
     */ 
    public static final int RESUME                  = 4;        // Resume
    
    /**
     * Pause an active workflow
     * 
     * @param processId String - The template id to pause.
     * @param actNumber int - The activity number to pause.
     */
    public static final int PAUSE                   = 5;        // Pause

    
    /**
     * Terminate an active workflow
     * 
     * @param processId String - The template id to terminate.
     * @param actNumber int - The activity number to terminate.
     */
    public static final int TERMINATE               = 6;        // Terminate.     

    /**
     * validate of activity object image id .
     */
    public static final int VALIDATE_ACTIVITY       = 7;    // Validate activity image id
    

    /**
     * create an activity in the docbase.
     */
    public static final int INSTALL_ACTIVITY        = 8;    // Create activity object.


    /**
     * Uninstall an activity from the docbase. 
     */
    public static final int UNINSTALL_ACTIVITY      = 9;    // Uninstall activity.


    /**
     * Link an activity template
     */
    public static final int LINK_ACT_TEMPLATE           = 10;   // Link an activity template


    /**
     * unlink an activity template
     */
    public static final int UNLINK_ACT_TEMPLATE       = 11;   // unlink an activity template
    
    /**
     * Create an activity template
     */
    public static final int CREATE_ACT_TEMPLATE       = 12;   // Create an activity template

    /**
     * Get the action constant.
     * 
     * @return int - The action constant.
     */ 
    public int getAction();
    
    /**
     * Get the object id.
     * 
     * @return String - The object id.
     */
    public String getId();
    
    /**
     * Get the activity number
     * 
     * @return int - the activity number
     */
    public int getActNumber();
    
    /**
     * Get the include activity flag
     * 
     * @return boolean - true if activity is to be installed/uninstalled.
     */
    public boolean getIncludeActivities();

    /**
     * Get the resume flag
     * 
     * @return boolean - true if workflow is to be resumed
     */
    public boolean getResume();
    
     /**
     * Get the name.
     * 
     * @return String - The name.
     */
    public String getName();
    
    /**
     * Get the palette name.
     * 
     * @return String - The palette name.
     */
    public String getPaletteName();

    /**
     * Set the action type to validate an object.
     * 
     * @param objectId String - The object id.
     * @param includeActivity boolean - true if activity is to be validated.
     */
    public void setValidateTemplate(String objectId, boolean includeActivity);
    
    /**
     * Set the action type to install the template.
     * 
     * @param processId String - The object id.
     * @param includeActivity boolean - true if activity is to be installed.
     * @param resume boolean - determine whether to resume the activity if the activity has 
     *                         reached one or more of the performers during this reinstall action.
     */
    public void setInstallTemplate(String processId, boolean includeActivity, boolean resume);

    /**
     * Set the action type to uninstall the template.
     * 
     * @param processId String - The object id.
     * @param includeActivity boolean - true if activity is to be uninstalled.
     */
    public void setUninstallTemplate(String processId, boolean includeActivity);
    
    /**
     * Set the action type to resume the workflow.
     * 
     * @param processId String - The object id.
     * @param actNumber int - The actNumber id.
     */
    public void setResumeWorkflow(String processId, int actNumber);
    
    /**
     * Set the action type to pause the workflow.
     * 
     * @param processId String - The object id.
     * @param actNumber int - The actNumber id.
     */
    public void setPauseWorkflow(String processId, int actNumber);
    
    /**
     * Set the action type to terminate the workflow.
     * 
     * @param processId String - The object id.
     * @param actNumber int - The actNumber id.
     */
    public void setTerminateWorkflow(String processId, int actNumber);

    /**
     * Set the action to validate an activity image id
     * 
     * @param activityImageId String - The activity image id.
     */
    public void setValidateActivity(String activityImageId);
    
    /**
     * Set the action type to install the activity.
     * 
     * @param activityImageId String - The activityImageId. 
     */
    public void setInstallActivity(String activityImageId);
    

    /**
     * Set the action type to uninstall the activity.
     * 
     * @param activityImageId String - The activity image id.
     */
    public void setUninstallActivity(String activityImageId);


    /**
     * Set the action to copy/link an activity template to another process.
     * @param processId String - process id to copy the activity template to.
     * @param actImageId String - activity image id to copy.
     */
    public void setLinkActivityTemplate(String processId, 
                                        String actImageId);


    /**
     * Set action to unlink an activity template from the specified process or
     * docbase.
     * @param processId String - process id to copy the activity template from.
     * @param actImageId String - activity image id to copy.
     */
    public void setUnlinkActivityTemplate(String processId, 
                                          String actImageId);

    
    /**
     * Set action to create an activity template from the specified process or
     * docbase.
     * @param processId String - process id to copy the activity template from.
     * @param actImageId String - activity image id to copy.
     * @param paletteName String - palette name to add the new activity template.
     */
    public void setCreateActivityTemplate(String processId, 
                                          String actImageId,
                                          String paletteName);
      
} // End of interface IWorkflowActionRequest.
