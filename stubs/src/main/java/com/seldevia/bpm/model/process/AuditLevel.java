// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

public enum AuditLevel {
    NONE(0, "NONE"),
    BAM(1, "BAM"),
    FULL(2, "FULL");

    private final int value;
    private final String literal;

    AuditLevel(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getName() { return name(); }

    public String getLiteral() { return literal; }

    /** The constant with this value, or null. */
    public static AuditLevel get(int value) {
        for (AuditLevel c : values()) {
            if (c.value == value) return c;
        }
        return null;
    }

    /** The constant with this literal or name (case ignored), or null. */
    public static AuditLevel get(String literal) {
        for (AuditLevel c : values()) {
            if (c.literal.equalsIgnoreCase(literal) || c.name().equalsIgnoreCase(literal)) return c;
        }
        return null;
    }

    @Override
    public String toString() { return literal; }
}
