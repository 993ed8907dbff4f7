/*
 * Runs resume, halt and abort on a workflow under the class lock. Each call ignores a null
 * workflow and refetches the workflow before acting on it.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;

public class WorkflowInstanceMgrImpl
{
	// Store the queries;
	public static final String s_queryWorkitems = "select r_act_def_id, r_act_seqno, r_runtime_state from dmi_workitem where r_workflow_id = '%1'";

	public synchronized static void resume(IDfWorkflow dfWorkflow, int activityIndex) throws DfException
	{
		if (dfWorkflow == null)
			return;
		dfWorkflow.fetch(null);
		
		// A negative activityIndex targets all activities; otherwise only the activity at that
		// index is affected.
		if (activityIndex < 0)
			dfWorkflow.resumeAll();
		else
			dfWorkflow.resume(activityIndex);
	}

	public synchronized static void halt(IDfWorkflow dfWorkflow, int activityIndex) throws DfException
	{
		if (dfWorkflow == null)
			return;
			
		dfWorkflow.fetch(null);
		if (activityIndex < 0)
			dfWorkflow.haltAll();
		else
			dfWorkflow.halt(activityIndex);
	}

	public synchronized static void abort(IDfWorkflow dfWorkflow) throws DfException
	{
		if (dfWorkflow == null)
			return;
			
		dfWorkflow.fetch(null);
		dfWorkflow.abort();
	}
}
