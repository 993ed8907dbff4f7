/*
 * Provides event methods for process checkin, save, new folder and new process, but every body
 * here is empty, so a call returns without doing anything.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.model.DfWorkflowProcessModel;

public class DfWorkflowEventServer {
	public DfWorkflowEventServer() {
	}

	public void sendCheckinProcessEvent(DfWorkflowProcessModel model,
			boolean keepLock) {
	}

	public void sendSaveProcessEvent(DfWorkflowProcessModel model,
			boolean keepLock, boolean isPartition) {
	}

	public void sendNewFolderEvent(String docbase, String folderName) {
	}

	public void sendNewProcessEvent(String processId, DfWorkflowProcessModel model) {
	}
}
