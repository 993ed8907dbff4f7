// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum GroupPolicy {
    ALL(0, "ALL"),
    ANY(1, "ANY"),
    LEAST_LOADED(2, "LEAST_LOADED");

    private final int value;
    private final String literal;

    GroupPolicy(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static GroupPolicy get(int value) {
        for (GroupPolicy c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static GroupPolicy get(String literal) {
        for (GroupPolicy c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
