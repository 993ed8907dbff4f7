/*
 * Models the end activity of a workflow process. Its name comes from a resource string, and it
 * refuses removal from the process. It keeps at most one incident link by removing every existing
 * incident link before a new one is added. Its persistence, validation and install hooks do
 * nothing and report success.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPortModel;

import java.util.Enumeration;
import java.util.Vector;

//$JL-I18N$-MC$
public class DfEndActivityModel extends DfActivityModel{
    DfEndActivityModel(DfEditorWorkflowProcess process){
	super(process.getProcess());
	try {
	    setActivityName(DfWorkflowEditor.getResourceString("DF_WF_END_ACTIVITY_NAME"));
	} catch (EditorException e) {
	    //This should not happen.
	}
    }
    
    public void setActivityName(String activityName) throws EditorException{
        
        //If m_activityName is not null and already has the
        //given value, nothing changes.
        if(m_activityName != null && m_activityName.equals(activityName)){
	    return;
    	}
    
        // With no previous name, listeners receive "" rather than null as the old value.
        String oldName = "";
        if(m_activityName != null)
    	oldName = m_activityName;
            
	m_activityName = activityName;
	firePropertyChange("activityName", oldName, m_activityName);
    }
    
    /**
     * Returning false keeps the end activity in the process.
     */
    public boolean removeFromProcess(){
	return false;
    }
    
    public void addIncidentLink(DfLinkModel linkModel, DfPortModel sourcePort) throws EditorException{
	//If the End activity already had an incident link, remove it from process.
	if(m_incidentLinks != null && m_incidentLinks.size() > 0){
	    Vector incidentLinks = null;
            synchronized (m_incidentLinks) {               
                // Iterating over a copy taken under the list's lock keeps the loop independent of
                // changes made to m_incidentLinks while links are removed.
                incidentLinks = (Vector)m_incidentLinks.clone();
            }
	    
	    Enumeration enum1 = incidentLinks.elements();
	    while(enum1.hasMoreElements())
		((DfLinkModel)enum1.nextElement()).removeFromProcess();
	}
	// The new link is added only after the old ones are gone, so at most one stays attached.
	super.addIncidentLink(linkModel, sourcePort);
    }
    
    /**
     * The end activity stores and loads nothing, so these hooks are empty and the check hooks
     * return true.
     */
    protected void savePortsAndPackages()throws EditorException{}
    protected void loadPortsAndPackages()throws EditorException{}
    public boolean validate() throws EditorException{return true;}
    public boolean invalidate() throws EditorException{ return true; }
    public boolean install() throws EditorException{ return true; }
    public boolean uninstall() throws EditorException{ return true; }
    public boolean loadActivityDefinition(String activityName) throws EditorException{ return true; }
    protected void loadTransitionConditions() throws EditorException {}
    protected void load() {}
    public void saveActivity() throws EditorException{}
    public void saveAsNewActivity(String name, String description) throws EditorException {}
    protected void save() throws EditorException{}
    public boolean canChangeOwnerName(){
	return true;
    }
    protected void saveRoutingConditions()throws EditorException{}
}
