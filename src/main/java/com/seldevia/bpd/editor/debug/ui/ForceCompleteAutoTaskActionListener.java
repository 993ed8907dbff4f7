/*
 * Force-completes each work item in the manual-task handler's current list toward chosen outbound
 * activities, with step mode switched off first. The event's action command picks the targets:
 * REJECT selects the handler's reject activity names, and any other command selects its forward
 * names. The finish button is disabled at the end.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForceCompleteAutoTaskActionListener implements ActionListener{

	public static final String REJECT = "REJECT";
	public static final String FORWARD = "FORWARD";
	
	private ManualTaskHandler manualTaskHandler;

	public ForceCompleteAutoTaskActionListener(ManualTaskHandler mh) {
		manualTaskHandler = mh;
	}
	
	
	public void actionPerformed(ActionEvent e) {
		List list = manualTaskHandler.getCurrentContextList();
		DfWorkflowDebugManager debugManager = manualTaskHandler.getDebugManager();
		
		if ( (list == null)
				|| list.isEmpty()) {
			return;
		}
		
		debugManager.getBreakpointManager().setStepMode(false);
		Object[] outboundActs;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			DebugEventContext context = (DebugEventContext) iter.next();
			// The same command applies to every item, but the check and the name lookup are
			// repeated on each pass.
			if (e.getActionCommand().equals(REJECT)) {
				outboundActs = manualTaskHandler.getRejectActivityNames();
			} else {
				outboundActs = manualTaskHandler.getForwardActivityNames();
			}
			
			// For example, forward names A and B become the list A, B, which is passed along with
			// the work item id.
			List outboundList = new ArrayList(outboundActs.length);
			
			for (int i = 0; i < outboundActs.length; i++) {
				String actName = (String)outboundActs[i];
				outboundList.add(actName);
			}

			debugManager.forceCompleteWorkItem(context.getWorkitemId(), outboundList);
		}
        // The handler's finish button is the one disabled; this listener has no button of its own.
        manualTaskHandler.finishManualTaskButton.setEnabled(false);
	}

}
