// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.services;

/** Which process, workflow, activity and work item an engine or service event concerns. */
public class DebugEventContext {

    private final String processId;
    private final String workflowId;
    private final String activityId;
    private final String workitemId;

    public DebugEventContext(String processId, String workflowId, String activityId, String workitemId) {
        this.processId = processId;
        this.workflowId = workflowId;
        this.activityId = activityId;
        this.workitemId = workitemId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getWorkitemId() {
        return workitemId;
    }

    @Override
    public String toString() {
        return "workflow " + workflowId + ", activity " + activityId + ", work item " + workitemId;
    }
}
