// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

public enum VersionScheme {
    SAME_VERSION("SAME_VERSION"),
    MINOR_VERSION("MINOR_VERSION"),
    MAJOR_VERSION("MAJOR_VERSION");
    private final String literal;

    VersionScheme(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
