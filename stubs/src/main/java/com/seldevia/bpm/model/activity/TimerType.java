// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum TimerType {
    PRE_TIMER(0, "PRE_TIMER"),
    POST_TIMER(1, "POST_TIMER");

    private final int value;
    private final String literal;

    TimerType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static TimerType get(int value) {
        for (TimerType c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static TimerType get(String literal) {
        for (TimerType c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
