/*
 * Records messages that arrive as service debug events, with one map each for request, response
 * and error in both directions. Outbound messages are keyed by workitem id and inbound ones by
 * activity name. Each log call stores the message first, then forwards it to the workflow debugger
 * only when the breakpoint manager reports a break at the event's activity. Workflow method
 * messages are printed to the debugger console and never stored. The get methods read the maps
 * back by the same keys, and reInit empties all of them.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.services.InboundEventListener;
import com.seldevia.bps.services.OutboundEventListener;
import com.seldevia.bps.services.WorkflowMethodEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * provide functions to record request message, response message, and error
 * message for outbound and inbound messages
 */
public class ServiceEventListener implements OutboundEventListener,
        InboundEventListener, WorkflowMethodEventListener {

    /**
     * The three outbound maps are keyed by workitem id; a later message for the same workitem
     * replaces the earlier one.
     */
    private Map<String,Object> outboundRequestMessages;
    private Map<String,Object> outboundResponseMessages;
    private Map<String,Object> outboundErrorMessages;
    /**
     * The three inbound maps are keyed by activity name, so two events of the same activity share
     * one entry and the latest wins.
     */
    private Map<String,Object> inboundRequestMessages;
    private Map<String,Object> inboundResponseMessages;
    private Map<String,Object> inboundErrorMessages;
    private DfWorkflowDebugManager debugManager;

    /**
     * initialize message maps
     */
    public ServiceEventListener(DfWorkflowDebugManager debugManager)
    {
        // Every log method dereferences this manager, so it must not be null.
        this.debugManager = debugManager;
        outboundRequestMessages = new HashMap<String,Object>();
        outboundResponseMessages = new HashMap<String,Object>();
        outboundErrorMessages = new HashMap<String,Object>();
        inboundRequestMessages = new HashMap<String,Object>();
        inboundResponseMessages = new HashMap<String,Object>();
        inboundErrorMessages = new HashMap<String,Object>();
    }

    /**
     * record request message into the map, keyed by workitem id
     */
    public void logOutboundRequestMessage(DebugEventContext context, Object message) {
        // Storing happens whether or not a breakpoint is set; only the forwarding to the debugger
        // below is conditional.
        outboundRequestMessages.put(context.getWorkitemId(), message);
        // The breakpoint test uses the activity name resolved from the event's activity id.
        if(debugManager.getBreakpointManager()
                .breakAtActivity(debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()))) {
            this.debugManager.getWorkflowDebugger().logRequestMessage(context, message);
        }
    }

    /**
     * record response message into the map, keyed by workitem id
     */
    public void logOutboundResponseMessage(DebugEventContext context, Object message) {
        outboundResponseMessages.put(context.getWorkitemId(), message);
        if(debugManager.getBreakpointManager()
                .breakAtActivity(debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()))) {
            this.debugManager.getWorkflowDebugger().logResponseMessage(context, message);
        }
    }

    /**
     * record error message into the map, keyed by workitem id
     */
    public void logOutboundErrorMessage(DebugEventContext context, Object message) {
        outboundErrorMessages.put(context.getWorkitemId(), message);
        if(debugManager.getBreakpointManager()
                .breakAtActivity(debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()))) {
            // Outbound errors reach the debugger through the same logErrorMessage call as inbound
            // errors.
            this.debugManager.getWorkflowDebugger().logErrorMessage(context, message);
        }
    }

    public void logInboundErrorMessage(DebugEventContext context, Object message) {
        // Keyed by activity name rather than workitem id, so getInboundErrorMessage must be
        // queried with the name.
        inboundErrorMessages.put(debugManager.getProcessEngineModelHelper()
                .getActivityName(context.getActivityId()), message);
        if(debugManager.getBreakpointManager()
                .breakAtActivity(debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()))) {
            this.debugManager.getWorkflowDebugger().logErrorMessage(context, message);
        }
    }

    public void logInboundRequestMessage(DebugEventContext context, Object message) {
        // Same keying as inbound errors: the resolved activity name, not the workitem id.
        inboundRequestMessages.put(debugManager.getProcessEngineModelHelper()
                .getActivityName(context.getActivityId()), message);
        if(debugManager.getBreakpointManager()
                .breakAtActivity(debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()))) {
            this.debugManager.getWorkflowDebugger().logRequestMessage(context, message);
        }
    }

    public void logInboundResponseMessage(DebugEventContext context, Object message) {
        inboundResponseMessages.put(debugManager.getProcessEngineModelHelper()
                .getActivityName(context.getActivityId()), message);
        if(debugManager.getBreakpointManager().breakAtActivity(debugManager.getProcessEngineModelHelper()
                .getActivityName(context.getActivityId()))) {
            this.debugManager.getWorkflowDebugger().logResponseMessage(context, message);
        }
    }

    /**
     * The message must be non-null, because toString is called on it; a header line naming the
     * activity is printed before the text.
     */
    public void logWorkflowMethodMessage(DebugEventContext context, Object message) {
        String msg = message.toString();
        this.debugManager.getWorkflowDebugger().printConsoleText("Messages for activity: "
                + debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId()));
        this.debugManager.getWorkflowDebugger().printConsoleText(msg);
    }

    /**
     * Returns null for a null id or when no outbound error was recorded for that workitem.
     */
    public Object getOutboundErrorMessage(String workitemId) {
        if(workitemId==null){
            return null;
        }
        if(this.outboundErrorMessages!=null){
            return outboundErrorMessages.get(workitemId);
        }
        return null;
    }

    /**
     * Returns the last request recorded for this workitem, or null.
     */
    public Object getOutboundRequestMessage(String workitemId) {
        if(workitemId==null){
            return null;
        }
        if(this.outboundRequestMessages!=null){
            return outboundRequestMessages.get(workitemId);
        }
        return null;
    }

    public Object getOutboundResponseMessage(String workitemId) {
        if(workitemId==null){
            return null;
        }
        if(this.outboundResponseMessages!=null){
            return outboundResponseMessages.get(workitemId);
        }
        return null;
    }

    /**
     * Looks up by activity name, matching how logInboundErrorMessage stores entries.
     */
    public Object getInboundErrorMessage(String activityName) {
        if(activityName==null){
            return null;
        }

        if(this.inboundErrorMessages!=null){
            return inboundErrorMessages.get(activityName);
        }
        return null;
    }

    /**
     * Returns the last inbound request for this activity, or null.
     */
    public Object getInboundRequestMessage(String activityName) {
        if(activityName==null){
            return null;
        }

        if(this.inboundRequestMessages!=null){
            return inboundRequestMessages.get(activityName);
        }
        return null;
    }

    /**
     * Returns the last inbound response for this activity, or null.
     */
    public Object getInboundResponseMessage(String activityName) {
        if(activityName==null){
            return null;
        }

        if(this.inboundResponseMessages!=null){
            return inboundResponseMessages.get(activityName);
        }
        return null;
    }

    /**
     * Clears all six maps in place; the map objects stay, so later log calls keep working.
     */
    public void reInit(){
        this.outboundRequestMessages.clear();
        this.outboundResponseMessages.clear();
        this.outboundErrorMessages.clear();
        this.inboundRequestMessages.clear();
        this.inboundResponseMessages.clear();
        this.inboundErrorMessages.clear();
    }
}
