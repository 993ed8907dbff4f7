/*
 * Holds one entry of the template library: its name, id, folder and definition state, plus an
 * activity flag and activity template that are set separately after construction. As a
 * property-change listener it keeps its name and definition state current when matching events
 * arrive. Equality and hashing rely on folder, name and id.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.PropertyChangeConstants;
import com.seldevia.bpm.model.common.DefinitionState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * The TemplateNode is representative of a template in the template library
 * 
 */
public class TemplateNode implements Serializable, PropertyChangeListener {
	private boolean isActivity = false;
	private DfTemplateActivity activityTemplate = null;
	private String folderName = null;
	private transient ActivityTemplateUI actTempUI = null;
	private String templateName;	
	private String templateId;
	private DefinitionState definitionState;

	/**
	 * The activity flag starts false and the activity template starts null, so callers set them
	 * afterwards with setActivity and setActivityTemplate.
	 */
	public TemplateNode (String templateName, String templateId, DefinitionState definitionState, String folderName) {
        this.templateName = templateName;
        this.templateId = templateId;
        this.definitionState = definitionState;
        this.folderName = folderName;
	}
	
	public String getTemplateName(){
		return this.templateName;
	}

    public String getTemplateId(){
        return this.templateId;
    }

	public String toString() {
		return templateName;
	}
	
	public boolean isActivity() {
		return isActivity;
	}

	public void setActivity(boolean newIsActivity) {
		isActivity = newIsActivity;
	}

	public String getFolderName() {
		return folderName;
	}

	public ActivityTemplateUI getActivityTemplateUI() {
		return actTempUI;
	}

	public DfTemplateActivity getActivityTemplate() {
		return this.activityTemplate;
	}

	public void setActivityTemplate(DfTemplateActivity tmpl) {
		this.activityTemplate = tmpl;
	}
    
    /**
     * Returns the numeric value of the current definition state, which propertyChange may have
     * replaced since construction.
     */
    public int getDefinitionState() {
        return this.definitionState.getValue();
    }
    
	/**
	 * Need to override the equals()
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TemplateNode)) {
			return false;
		}

		TemplateNode tmplNode = (TemplateNode) obj;
		// Two nodes are equal only when folder name, template name and template id all match; the
		// activity flag, activity template and definition state play no part.
		if (tmplNode.getFolderName().equals(this.folderName)
				&& tmplNode.getTemplateName().equals(this.getTemplateName())
                && tmplNode.getTemplateId().equals(this.getTemplateId())
    	) {
			return true;
		}
		
		return false;
	}

	/**
	 * Override the hashCode, due to the equals code being implemented
	 */
	public int hashCode() {
		// Folder name, template name and template id feed the hash. For example, folder "Lib" with no
		// template name or id gives 431 + 3 * 11 + 7 = 471.
		int i = 431;
		if (folderName != null)
			i += folderName.length() * 11 + 7;

		// Name and id add to the hash only when both are set, matching equals, which compares
		// both.
		if (templateName != null && templateId != null)
			i += templateName.length() * 11 + 7
				+ templateId.length() * 13 + 91;

		return i;
	}

    /**
     * Only two property names are handled, and a null new value leaves the field unchanged. A
     * rename can change the result of equals and hashCode, which matters while the node sits in a
     * hashed collection.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(PropertyChangeConstants.ACTIVITY_TEMPLATE_NAME)) {
            if (evt.getNewValue() != null) {
                this.templateName = evt.getNewValue().toString();
            }
        }
        
        if (evt.getPropertyName().equals(PropertyChangeConstants.ACTIVITY_TEMPLATE_INSTALL_STATE)) {
            if (evt.getNewValue() != null) {
                this.definitionState = DefinitionState.get(evt.getNewValue().toString());
            }            
        }
    }
}
