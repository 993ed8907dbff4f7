// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

public enum AliasResolveType {
    NORMAL(0, "NORMAL"),
    PACKAGE(1, "PACKAGE"),
    PREV_PERFORMER(2, "PREV_PERFORMER");

    private final int value;
    private final String literal;

    AliasResolveType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static AliasResolveType get(int value) {
        for (AliasResolveType c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static AliasResolveType get(String literal) {
        for (AliasResolveType c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
