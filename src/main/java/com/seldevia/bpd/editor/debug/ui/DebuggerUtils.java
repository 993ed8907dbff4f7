/*
 * Writes a work item's activity name and localized state into a label as HTML, with the name in
 * bold.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.engine.state.WorkItemRuntimeState;

import javax.swing.JLabel;

public class DebuggerUtils {
	
	/**
	 * The debug manager is asked for the state only when a work item id is given; with a null id
	 * the state stays unknown, and the activity name is still looked up.
	 */
	public static void updateWorkitemStateLabel(JLabel workitemNameLabel, 
												final DfWorkflowDebugManager debugManager, 
												String workitemId,
												String activityId) {
		
        WorkItemRuntimeState state = WorkItemRuntimeState.WI_STATE_UNKNOWN;
        if ( workitemId != null) {
            state = debugManager.getWorkitemState(workitemId);
        }
        
        String strState = null;
        String activityName = debugManager.getProcessEngineModelHelper().getActivityName(activityId);
        
        // The four halted and faulted states share one failed text; any state without a case here,
        // including the unknown state, falls to the default.
        switch (state) {
            case WI_STATE_ACQUIRED : 
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_ACQUIRED");
                break;
            case WI_STATE_AHALTED : 
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_FAILED");
                break;
            case WI_STATE_DHALTED : 
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_FAILED");
                break;
            case WI_STATE_DORMANT :
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_DORMANT");
                break;
            case WI_STATE_FAULTED :
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_FAILED");
                break;
            case WI_STATE_FINISHED :
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_FINISHED");
                break;
            case WI_STATE_PAUSED :
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_PAUSED");
                break;
            case WI_STATE_PHALTED : 
                strState = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_STATE_FAILED");
                break;
            default : 
                // This text is a literal, not a resource string, so it is not localized.
                strState = "[unknown]";
        };
        
        // For example, activity Review in the acquired state gives an html body holding Review in
        // bold, a space and the acquired text; the HTML wrapper is what makes the label render the
        // bold part.
        workitemNameLabel.setText("<html><body><b>" 
                						+ activityName
                						+ "</b> "
                						+ strState 
                						+ "</body></html>");
	}

}
