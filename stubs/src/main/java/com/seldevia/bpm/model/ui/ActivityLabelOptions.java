// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

public enum ActivityLabelOptions {
    SHOW_NONE(0, "SHOW_NONE"),
    SHOW_NAME(1, "SHOW_NAME"),
    SHOW_PERFORMER(2, "SHOW_PERFORMER");

    private final int value;
    private final String literal;

    ActivityLabelOptions(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static ActivityLabelOptions get(int value) {
        for (ActivityLabelOptions c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static ActivityLabelOptions get(String literal) {
        for (ActivityLabelOptions c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
