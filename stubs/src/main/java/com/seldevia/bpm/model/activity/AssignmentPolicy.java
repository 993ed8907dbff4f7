// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum AssignmentPolicy {
    NOT_APPLICABLE(0, "NOT_APPLICABLE"),
    PARALLEL(1, "PARALLEL"),
    SEQUENTIAL(2, "SEQUENTIAL");

    private final int value;
    private final String literal;

    AssignmentPolicy(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static AssignmentPolicy get(int value) {
        for (AssignmentPolicy c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static AssignmentPolicy get(String literal) {
        for (AssignmentPolicy c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
