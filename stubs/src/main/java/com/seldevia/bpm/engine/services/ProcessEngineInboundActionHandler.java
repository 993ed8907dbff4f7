// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.services;

import com.seldevia.bpm.engine.runtime.ProcessEngineManager;
import com.seldevia.bps.inbound.Listener;
import com.seldevia.bps.inbound.actionHandler.InboundActionHandler;
import com.seldevia.bps.services.DebugEventContext;

/**
 * Hands messages that reach an inbound listener to the running process engine: an inbound
 * initiate activity starts a workflow, an inbound step completes the work item waiting for it.
 */
public class ProcessEngineInboundActionHandler implements InboundActionHandler {
	public DebugEventContext handleMessage(Listener listener, String message) throws Exception {
		return ProcessEngineManager.getProcessEngineApi().deliverInboundMessage(listener.getActivityId(), message);
	}
}
