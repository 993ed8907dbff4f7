// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

public enum AliasResolveType {
    NORMAL("NORMAL"),
    PACKAGE("PACKAGE"),
    PREV_PERFORMER("PREV_PERFORMER");
    private final String literal;

    AliasResolveType(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
