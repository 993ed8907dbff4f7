// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum TimerType {
    PRE_TIMER("PRE_TIMER"),
    POST_TIMER("POST_TIMER");
    private final String literal;

    TimerType(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
