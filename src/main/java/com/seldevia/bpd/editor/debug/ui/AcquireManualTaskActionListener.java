/*
 * Handles the acquire button of the manual-task view by taking ownership of the work items in the
 * handler's current list of debug event contexts. The first context decides the path. If its
 * activity is performed through a work queue, a dialog lets the user acquire that one work item,
 * and the manual-task view is shown again when a breakpoint is set on the activity. Otherwise each
 * work item is acquired directly and the acquire button is then disabled.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.debug.utils.TaskSkillDetailsHelper;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

public class AcquireManualTaskActionListener  implements ActionListener {

	/**
	 * Supplies the context list, the debug manager and the acquire button that this listener
	 * disables.
	 */
	private ManualTaskHandler manualTaskHandler;
	
	public AcquireManualTaskActionListener(ManualTaskHandler mh) {
		manualTaskHandler = mh;
	}
	
	public void actionPerformed(ActionEvent e) {
		List list = manualTaskHandler.getCurrentContextList();
		DfWorkflowDebugManager debugManager = manualTaskHandler.getDebugManager();
		// A null or empty list means no work item is waiting, so the click is ignored.
		if ( (list == null)
				|| list.isEmpty()) {
			return;
		}
		
		// Only the first context chooses the branch, so a list holding several activities follows
		// the rule of the first one.
		DebugEventContext context = (DebugEventContext)list.get(0);
		if (debugManager.isWorkQueuePerformer(context.getActivityId())) {
			
			String activityName = debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId());
			// The dialog is opened for the first work item only, not for the rest of the list.
			TaskSkillDetailsHelper.showAcquireAsDialog(debugManager, context.getWorkitemId());
			// The view is refreshed only when the activity has a breakpoint, and the acquire
			// button stays enabled on this branch.
			if(debugManager.getBreakpointManager().breakAtActivity(activityName)){
				manualTaskHandler.handleManualTask(manualTaskHandler.getCurrentContextList());
			}
			
		} else {
			 for (Iterator iter = list.iterator(); iter.hasNext();) {

				context = (DebugEventContext) iter.next();
                try {
                    // A failure on one item is reported in a dialog and the loop goes on with the
                    // remaining items.
                    debugManager.acquireWorkitem(context.getWorkitemId());
                } catch (Exception ex) {
                	ex.printStackTrace();
                	String activityId = context.getActivityId();
                	String activityName = debugManager.getProcessEngineModelHelper().getActivityName(activityId);
                	DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, 
                			DfWorkflowEditor.getResourceBundle(),
                			"DF_WF_DEBUG_ACQUIRE_WORKITEM_ERROR_MSG", 
                			"DF_WF_DEBUG_PROCESS_TITLE",
                			0, 
                			activityName, null, null, 
                			ex.getMessage());
                }
            }
			 // Disabled once the loop ends, even when some acquisitions failed.
			 manualTaskHandler.acquireButton.setEnabled(false);
		}

	}

	

	

}
