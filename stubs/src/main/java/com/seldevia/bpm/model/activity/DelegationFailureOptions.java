// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum DelegationFailureOptions {
    ASSIGN_TO_ORIGINAL_PERFORMER(0, "ASSIGN_TO_ORIGINAL_PERFORMER"),
    ASSIGN_TO_WORKFLOW_SUPERVISOR(1, "ASSIGN_TO_WORKFLOW_SUPERVISOR");

    private final int value;
    private final String literal;

    DelegationFailureOptions(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static DelegationFailureOptions get(int value) {
        for (DelegationFailureOptions c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static DelegationFailureOptions get(String literal) {
        for (DelegationFailureOptions c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
