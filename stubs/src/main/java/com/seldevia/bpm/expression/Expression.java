// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

/** One condition of a transition statement. */
public interface Expression {
    /** The condition as written in a statement. */
    String toString();
}
