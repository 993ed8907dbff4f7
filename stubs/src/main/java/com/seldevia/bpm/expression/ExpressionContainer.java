// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A transition statement taken apart: its conditions in order (XPathExpression for XPATH{...}
 * parts, plain conditions otherwise) and the AND/OR joining each to the one before.
 */
public class ExpressionContainer {
    private final List<Expression> expressions = new ArrayList<Expression>();
    private final List<String> joins = new ArrayList<String>();

    void add(String join, Expression expression) {
        joins.add(join);
        expressions.add(expression);
    }

    public List getExpressions() {
        return Collections.unmodifiableList(expressions);
    }

    /** "AND" or "OR" before the condition at index (null for the first). */
    public String getJoin(int index) {
        return joins.get(index);
    }

    public boolean containsXPathCondition() {
        for (Expression e : expressions) {
            if (e instanceof XPathExpression) return true;
        }
        return false;
    }

    /** The statement again, conditions joined as they were. */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < expressions.size(); i++) {
            if (i > 0) sb.append(' ').append(joins.get(i)).append(' ');
            sb.append(expressions.get(i));
        }
        return sb.toString();
    }
}
