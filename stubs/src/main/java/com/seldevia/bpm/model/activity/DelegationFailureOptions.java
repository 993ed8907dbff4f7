// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum DelegationFailureOptions {
    ASSIGN_TO_ORIGINAL_PERFORMER("ASSIGN_TO_ORIGINAL_PERFORMER"),
    ASSIGN_TO_WORKFLOW_SUPERVISOR("ASSIGN_TO_WORKFLOW_SUPERVISOR");
    private final String literal;

    DelegationFailureOptions(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
