// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

public enum DefinitionState {
    DRAFT(0, "draft"),
    VALIDATED(1, "validated"),
    INSTALLED(2, "installed");

    private final int value;
    private final String literal;

    DefinitionState(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    /** The constant with this value, or null. */
    public static DefinitionState get(int value) {
        for (DefinitionState c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static DefinitionState get(String literal) {
        for (DefinitionState c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
