package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.util.Hashtable;

/**
 * A start activity is one that is drawn visually as a step but it is really
 * just a place holder to allow a user to enter information for the process
 * packages form etc.
 */
public class DfStartActivityModel extends DfActivityModel {

    public DfStartActivityModel(DfWorkflowProcessModel process)
        throws EditorException {

        // Default name and INITIATE type are applied on top of what the base constructor sets.
        super(process);

        // Set some defaults
        setActivityName(DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"));
        setExecSubtype(3);
        setActivityType("INITIATE");
    }

    // Take an editor process and do a minimal implementation
    // of the start...
    DfStartActivityModel(DfEditorWorkflowProcess process) {
        // The shown setActivityName override never throws, so the catch here only satisfies the
        // declared EditorException.
        super(process.getProcess());

        try {
            // Set some defaults
            setActivityName(DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"));
            setExecSubtype(3);
            setActivityType("INITIATE");
        }
        catch (EditorException ee) {
            // May never happen
        }
    }

    // Take an existing activity and turn it into a start activity
    public DfStartActivityModel(DfWorkflowProcessModel process,
                                DfActivityModel activity) {

        super(process);

        // Lets copy all info to here..
        activity.copyTo(this);

        // Copy the contents of the activity..
        copyContent(activity);

        // The order matters: copy everything first, then restore the name and force the start
        // attributes. This way nothing copied from the source activity can undo the start-activity
        // settings.
        try {
            // Restore the original name of the activity
            setActivityName(activity.getActivityName());
        }
        catch (EditorException ee) {
            ee.printStackTrace();
        }
    
        // Start activity has special attrs...
        setExecSubtype(3);
        setActivityType("INITIATE");
    }


    /**
     * Get the processes packages form info
     * @param info hashtable to store info
     **/
    @Override
    public void getPackagesFormInfo(Hashtable info) {
        // Package form info lives on the process, not on this activity. All the package-form
        // accessors below delegate, so edits made through the start activity change process-level
        // data.
        getProcess().getPackagesFormInfo(info);
    }
  
    
    /**
     * Set the processes packages form info
     * @param info hashtable to take info from
     * @param defaultInfo to indicate the hashtable contents are default form info
     **/
    @Override
    public void setPackagesFormInfo(Hashtable info, boolean defaultInfo) {
        getProcess().setPackagesFormInfo(info, defaultInfo);
    }
      
    
    /**
     * Set the form info for a specific package
     * @param name package name
     * @param fid form objectid
     * @param fname the name of the form
     * @param forProperties whether this form is for properties
     * @param defaultInfo to indicate the form is default form info
     **/
    @Override
    public void setPackageForm(String name,
                               String fid,
                               String fname,
                               boolean forProperties,
                               boolean defaultInfo) {
        getProcess().setPackageForm(name, fid, fname, forProperties, defaultInfo);
    }
    

    /**
     * Get the form Id for a specific package
     * @param name package name
     * @return form id to use
     **/
    @Override
    public String getPackageFormId(String name) {
        return getProcess().getPackageFormId(name);
    }
   
    
    /**
     * Get the form name for a specific package
     * @param name package name
     * @return form name to use
     **/
    @Override
    public String getPackageFormName(String name) {
        return getProcess().getPackageFormName(name);
    }
   
 
    /**
     * Get whether the form info for the specified package is for properties
     * @param name package name
     * @return Boolean True if the form info for this package is really for properties
     *                 False otherwise
     *                 null if the package name wasn't found
     **/
    @Override
    public Boolean isPackageFormForProperties(String name) {
        return getProcess().isPackageFormForProperties(name);
    }
    
    
    /**
     * Set the activity name to a new value.
     *
     * @param name The new activity name property value.
     */
    @Override
    public void setActivityName(String name) throws EditorException {
        // An unchanged name fires no event. A null current name is reported as "" in the old
        // value.
        if (m_activityName != null && m_activityName.equals(name)) {
            return;
        }

        String oldActivityName = (m_activityName != null) ? m_activityName : "";
        m_activityName = name;
        firePropertyChange("activityName",
                                        oldActivityName,
                                        m_activityName);
    }

    
    /**
     * Disallow removal of this activity
     *
     * @return Boolean flag indicating result
     */
    @Override
    public boolean removeFromProcess() {
        // Always false, so the start activity can never be removed from its process.
        return false;
    }    
}
