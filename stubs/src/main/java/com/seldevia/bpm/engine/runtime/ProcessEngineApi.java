// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.exceptions.ProcessModelRetrievingException;
import com.seldevia.bpm.engine.persistence.exceptions.ObjectNotFoundException;
import com.seldevia.bpm.engine.state.ProcessAttachment;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.engine.state.Workitem;
import com.seldevia.bpm.engine.state.WorkflowInstance;
import com.seldevia.bpm.engine.transaction.exceptions.TransactionException;
import com.seldevia.bps.services.DebugEventContext;

import java.util.List;

/** What the engine offers its callers. */
public interface ProcessEngineApi {
	void addWorkflowEventListener(WorkflowEventListener listener);

	void removeWorkflowEventListener(WorkflowEventListener listener);

	/** Starts a workflow of the process at the given start activity; returns the workflow id. */
	String startWorkflow(String processId, String startActivityId, String workflowName, String initiator,
			ProcessData processData) throws Exception;

	/**
	 * Hands a message to an inbound activity (by id or name): an inbound initiate activity starts
	 * a workflow, an inbound step completes its waiting work item. Returns the event context.
	 */
	DebugEventContext deliverInboundMessage(String activityIdOrName, String message) throws Exception;

	void terminateWorkflow(String workflowId, String reason) throws Exception;

	void sendEventToWorkflow(String workflowId, String eventName, String user) throws Exception;

	WorkflowInstance getWorkflow(String workflowId) throws ObjectNotFoundException;

	Workitem getWorkitem(String workitemId) throws ObjectNotFoundException;

	/** The process data a work item works on (its workflow's). */
	ProcessData getActivityProcessData(String workitemId) throws ObjectNotFoundException;

	void acquireWorkItem(String workitemId, String performerName) throws Exception;

	void completeWorkItem(String workitemId, String performerName) throws Exception;

	void completeWorkItemAndFollowRejectPath(String workitemId, String performerName) throws Exception;

	void forceCompleteWorkItem(String workitemId, String performerName) throws Exception;

	void rerunTask(String workitemId, String performerName) throws Exception;

	void updateProcessVariables(String workflowId, List<ProcessVariable> variables) throws Exception;

	void addPackageToWorkitem(String workitemId, ProcessPackage processPackage, String user) throws Exception;

	void setProcessAttachment(String workflowId, ProcessAttachment attachment, int index) throws Exception;

	ProcessModel getProcessModel(String processId) throws ProcessModelRetrievingException;

	void updateProcessModel(ProcessModel processModel);

	void clearProcessModelCache();

	void beginTransaction() throws TransactionException;

	void commitTransaction() throws TransactionException;

	void rollbackTransaction() throws TransactionException;
}
