// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum AssignmentPolicy {
    NOT_APPLICABLE("NOT_APPLICABLE"),
    PARALLEL("PARALLEL"),
    SEQUENTIAL("SEQUENTIAL");
    private final String literal;

    AssignmentPolicy(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
