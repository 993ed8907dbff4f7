// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

public enum VersionScheme {
    SAME_VERSION(0, "SAME_VERSION"),
    MINOR_VERSION(1, "MINOR_VERSION"),
    MAJOR_VERSION(2, "MAJOR_VERSION");

    private final int value;
    private final String literal;

    VersionScheme(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static VersionScheme get(int value) {
        for (VersionScheme c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static VersionScheme get(String literal) {
        for (VersionScheme c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
