// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum ActivityType {
    INITIATE(0, "INITIATE"),
    BEGIN(1, "BEGIN"),
    STEP(2, "STEP"),
    END(3, "END"),
    EXCEPTION(4, "EXCEPTION"),
    INBOUND_INITIATE(5, "INBOUND_INITIATE"),
    INBOUND_STEP(6, "INBOUND_STEP"),
    MANUAL_STEP(7, "MANUAL_STEP"),
    AUTOMATIC(8, "AUTOMATIC");

    private final int value;
    private final String literal;

    ActivityType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    public String getLiteral() { return literal; }

    @Override
    public String toString() { return literal; }
}
