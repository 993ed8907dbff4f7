// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.model.notifications.NotificationEventTypes;
import com.seldevia.bps.services.DebugEventContext;

import java.util.Date;
import java.util.List;

/**
 * Hears the state changes of workflows and work items. Calls come on the thread doing the engine
 * work, inside its transaction.
 */
public interface WorkflowEventListener {
	void workflowCreated(DebugEventContext context);

	void workflowStarted(DebugEventContext context);

	void workflowSuspended(DebugEventContext context);

	void workflowCompleted(DebugEventContext context);

	void workflowTerminated(DebugEventContext context);

	void workItemCreated(DebugEventContext context);

	void workItemAcquired(DebugEventContext context);

	void workItemDelegated(DebugEventContext context, String delegatedPerformerName);

	void workItemCompleted(DebugEventContext context);

	void workItemPaused(DebugEventContext context, Exception cause);

	void autoBeforeExecute(DebugEventContext context);

	void autoAfterExecute(DebugEventContext context);

	void autoExecFailed(DebugEventContext context, Exception cause);

	void autoExecWillRetry(DebugEventContext context, int retryCount, Date retryDate);

	void preTimerExpired(DebugEventContext context);

	void postTimerExpired(DebugEventContext context);

	void sendDefaultEmailNotification(DebugEventContext context, NotificationEventTypes notificationType, String sender,
			List<String> recipients, String message);

	void featureNotSupported(DebugEventContext context, String featureName);

	void performerCouldNotBeResolved(DebugEventContext context, Exception cause);
}
