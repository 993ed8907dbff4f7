// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

public enum RunningWorkflowState {
    ABORT("ABORT"),
    RESUME("RESUME");
    private final String literal;

    RunningWorkflowState(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
