// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum FailureAction {
    STOP(0, "STOP"),
    CONTINUE(1, "CONTINUE"),
    TERMINATE(2, "TERMINATE");

    private final int value;
    private final String literal;

    FailureAction(int value, String literal) {
        this.value = value;
        this.literal = literal;
    }

    public int getValue() { return value; }

    @Override
    public String toString() { return literal; }
}
