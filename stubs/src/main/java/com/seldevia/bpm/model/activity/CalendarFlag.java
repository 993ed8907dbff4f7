// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum CalendarFlag {
    PROCESS("PROCESS"),
    SPECIFIC("SPECIFIC");
    private final String literal;

    CalendarFlag(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
