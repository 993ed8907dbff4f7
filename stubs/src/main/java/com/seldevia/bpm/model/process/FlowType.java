// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

public enum FlowType {
    NORMAL(1, "NORMAL"),
    REJECTED(3, "REJECTED"),
    FAULT(4, "FAULT");

    private final int value;
    private final String literal;

    FlowType(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    @Override
    public String toString() { return literal; }
}
