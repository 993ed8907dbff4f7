// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum EventType {
    STARTED_WORKITEM(0, "dm_startedworkitem"),
    DELEGATED_WORKITEM(1, "dm_delegatedworkitem"),
    CHANGED_ACTIVITY_INSTANCE_STATE(2, "dm_changedactivityinstancestate"),
    PRE_TIMER_EXPIRED(3, "dm_wf_pre_timer_expired"),
    POST_TIMER_EXPIRED(4, "dm_wf_post_timer_expired");

    private final int value;
    private final String literal;

    EventType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static EventType get(int value) {
        for (EventType c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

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
