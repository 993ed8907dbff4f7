// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

public enum Alignment {
    LEFT(0, "LEFT"),
    CENTER(1, "CENTER"),
    RIGHT(2, "RIGHT");

    private final int value;
    private final String literal;

    Alignment(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    /** The constant with this value, or null. */
    public static Alignment get(int value) {
        for (Alignment c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
