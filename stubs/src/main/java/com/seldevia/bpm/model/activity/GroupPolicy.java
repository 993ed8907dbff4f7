// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

public enum GroupPolicy {
    ALL("ALL"),
    ANY("ANY"),
    LEAST_LOADED("LEAST_LOADED");
    private final String literal;

    GroupPolicy(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
