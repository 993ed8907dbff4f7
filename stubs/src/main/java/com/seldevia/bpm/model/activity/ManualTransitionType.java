// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum ManualTransitionType {
    ALL_PERFORMERS(0, "ALL_PERFORMERS"),
    ONLY_REJECT(1, "ONLY_REJECT"),
    ONLY_FORWARD(2, "ONLY_FORWARD"),
    ANY_REJECT(3, "ANY_REJECT"),
    ANY_FORWARD(4, "ANY_FORWARD");

    private final int value;
    private final String literal;

    ManualTransitionType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    /** The constant with this value, or null. */
    public static ManualTransitionType get(int value) {
        for (ManualTransitionType c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
