/*
 * Force-completes the work items in contextList when its button is clicked, unless the debugger is
 * waiting to continue, in which case the click only resumes execution. For an activity with manual
 * transitions the list is handed back to the debugger's manual-task handling instead. The
 * debugger's current context is then cleared.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class ForceCompleteActionListener implements ActionListener {
	/**
	 * Set by AutoTaskHandler in the same package; when it is null or empty a click does nothing.
	 */
	protected List<DebugEventContext> contextList;
	private DfWorkflowDebugManager debugManager;
	
	
	public ForceCompleteActionListener(DfWorkflowDebugManager dm) {
		debugManager = dm;
	}

	
	public void actionPerformed(ActionEvent e) {
		
		if ((contextList == null) || contextList.isEmpty()) {
			return;
		}
		
		if(debugManager.getWorkflowDebugger().isWaitingToContinue()){
			debugManager.getWorkflowDebugger().continueExecution();
			return;
		}
		// Only the first context's activity chooses between manual handling and force completion
		// for the whole list.
		if (debugManager.getProcessEngineModelHelper().isTransitionTypeManual(contextList.get(0).getActivityId()))
			debugManager.getWorkflowDebugger().handleManualTask(contextList);
		else
			for (DebugEventContext context : contextList) {
				debugManager.forceComplete(context.getWorkitemId());
			}
		
		debugManager.getWorkflowDebugger().updateCurrentContext(null);
	}

}
