// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum Priority {
    DYNAMIC(-1, "DYNAMIC"),
    LOW(1, "LOW"),
    MEDIUM(5, "MEDIUM"),
    HIGH(10, "HIGH");

    private final int value;
    private final String literal;

    Priority(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    /**
     * The priority for a stored number: below 0 dynamic, up to 4 low, up to 9 medium, from 10
     * high (the ranges the editor shows).
     */
    public static Priority get(int value) {
        for (Priority c : values()) {
            if (c.value == value) return c;
        }
        if (value < 0) return DYNAMIC;
        if (value < 5) return LOW;
        if (value < 10) return MEDIUM;
        return HIGH;
    }

    @Override
    public String toString() { return literal; }
}
