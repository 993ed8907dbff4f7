// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

public enum PerformerType {
    SUPERVISOR(0, "SUPERVISOR"),
    DOCBASE_OWNER(1, "DOCBASE_OWNER"),
    LAST_PERFORMER_OF_PREVIOUS_ACTIVITY(2, "LAST_PERFORMER_OF_PREVIOUS_ACTIVITY"),
    ALL_PERFORMERS(3, "ALL_PERFORMERS"),
    PERFORMERS_WITH_INCOMPLETE_TASK(4, "PERFORMERS_WITH_INCOMPLETE_TASK"),
    ALL_USERS(5, "ALL_USERS"),
    ALL_MEMBERS_OF_GROUP(6, "ALL_MEMBERS_OF_GROUP"),
    ANY_USER_OF_GROUP(7, "ANY_USER_OF_GROUP"),
    WORKFLOW_SUPERVISOR(8, "WORKFLOW_SUPERVISOR"),
    WORK_QUEUE(9, "WORK_QUEUE");

    private final int value;
    private final String literal;

    PerformerType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static PerformerType get(int value) {
        for (PerformerType c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static PerformerType get(String literal) {
        for (PerformerType c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
