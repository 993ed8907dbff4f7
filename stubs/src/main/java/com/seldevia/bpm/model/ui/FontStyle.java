// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

public enum FontStyle {
    NORMAL(0, "NORMAL"),
    BOLD(1, "BOLD"),
    ITALIC(2, "ITALIC"),
    BOLD_ITALIC(3, "BOLD_ITALIC");

    private final int value;
    private final String literal;

    FontStyle(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    /** The constant with this value, or null. */
    public static FontStyle get(int value) {
        for (FontStyle c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
