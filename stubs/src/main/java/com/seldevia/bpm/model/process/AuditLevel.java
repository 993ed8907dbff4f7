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

    @Override
    public String toString() { return literal; }
}
