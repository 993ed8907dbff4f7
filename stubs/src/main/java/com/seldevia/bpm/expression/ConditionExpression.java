// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

/** A plain condition such as {@code order.amount > 100} or {@code dm_workflow.object_name = "x"}. */
public class ConditionExpression implements Expression {
    private final String text;

    public ConditionExpression(String text) {
        this.text = text.trim();
    }

    /** The name before the first ".", such as "order". */
    public String getAliasName() {
        int dot = text.indexOf('.');
        return dot < 0 ? null : text.substring(0, dot).replace("(", "").trim();
    }

    public String toString() {
        return text;
    }
}
