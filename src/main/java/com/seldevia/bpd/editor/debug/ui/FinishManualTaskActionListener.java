/*
 * Completes every work item in the manual-task handler's current context list when the finish
 * button is clicked, then disables that button. Step mode is switched off before any item is
 * completed. Items whose activity uses manual transitions are completed toward the forward
 * activities the handler reports; the others are completed normally.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinishManualTaskActionListener implements ActionListener{

	private ManualTaskHandler manualTaskHandler;
	
	public FinishManualTaskActionListener(ManualTaskHandler mh) {
		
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
		debugManager.getBreakpointManager().setStepMode(false);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			DebugEventContext context = (DebugEventContext) iter.next();
			if (debugManager.getProcessEngineModelHelper().isTransitionTypeManual(context.getActivityId())) {
				// Forward names are read again for each item and copied into a list; every element
				// must be a String or the cast fails.
				Object[] outboundActs = manualTaskHandler.getForwardActivityNames();
				List outboundList = new ArrayList(outboundActs.length);
				
				for (int i = 0; i < outboundActs.length; i++) {
					String actName = (String)outboundActs[i];
					outboundList.add(actName);
				}

				debugManager.completeWorkitemWithManualTransitions(context.getWorkitemId(),
										outboundList);
			} else {
				debugManager.completeWorkitem(context.getWorkitemId());
			}
		}
         // Disabled after the loop whichever kind of completion each item took.
         manualTaskHandler.finishManualTaskButton.setEnabled(false);
	}

	

}
