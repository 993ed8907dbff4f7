// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum EventType {
    STARTED_WORKITEM("dm_startedworkitem"),
    DELEGATED_WORKITEM("dm_delegatedworkitem"),
    CHANGED_ACTIVITY_INSTANCE_STATE("dm_changedactivityinstancestate"),
    PRE_TIMER_EXPIRED("dm_wf_pre_timer_expired"),
    POST_TIMER_EXPIRED("dm_wf_post_timer_expired");
    private final String literal;

    EventType(String literal) {
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    /** The constant with this literal or name (case ignored), or null. */
    public static EventType get(String literal) {
        for (EventType c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
