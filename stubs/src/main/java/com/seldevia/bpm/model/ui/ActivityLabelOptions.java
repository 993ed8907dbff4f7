// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

public enum ActivityLabelOptions {
    SHOW_NONE("SHOW_NONE"),
    SHOW_NAME("SHOW_NAME"),
    SHOW_PERFORMER("SHOW_PERFORMER");
    private final String literal;

    ActivityLabelOptions(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
