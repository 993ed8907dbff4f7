// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

public enum LineStyle {
    SOLID("SOLID"),
    DOTTED("DOTTED"),
    DASHED("DASHED");
    private final String literal;

    LineStyle(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
