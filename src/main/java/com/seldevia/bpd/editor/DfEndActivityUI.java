/*
 * Draws the end activity of a workflow. The first constructor creates a fresh DfEndActivityModel,
 * shows only its name label, and clears the process dirty flag. The second constructor wraps an
 * existing workflow object.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.workflow.editor.DfUIData;

public class DfEndActivityUI extends DfActivityUI{
    
    protected String m_imageName;
    
    protected DfEndActivityUI(DfWorkflowViewer wfViewer, DfUIData uiData){
	super(new DfEndActivityModel(wfViewer.getEditor().getProcessModel()), wfViewer, uiData);
	m_showPortCounts = false;
	setShowLabel(true);
	setShowPerformerLabel(false);	
	// Adding the end activity alone does not count as an unsaved change.
	wfViewer.getEditor().getProcessModel().getProcess().setDirty(false);
    }
    
    protected DfEndActivityUI(DfWorkflowObject workflowObject, DfWorkflowViewer wfViewer, DfUIData uiData){
	super(workflowObject, wfViewer, uiData);
    }
}
