// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression.operator;

/** Comparison operators of conditions; the id is the repository's operator code (11 to 16). */
public enum RelationalOperator {
    EQUAL(11, "="),
    NOT_EQUAL(12, "<>"),
    GREATER_THAN(13, ">"),
    LESS_THAN(14, "<"),
    LESS_THAN_OR_EQUAL(15, "<="),
    GREATER_THAN_OR_EQUAL(16, ">=");

    private final int id;
    private final String symbol;

    RelationalOperator(int id, String symbol) {
        this.id = id;
        this.symbol = symbol;
    }

    public int getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    /** The operator of a code: 11 to 16, or its place 0 to 5 in that order. */
    public static RelationalOperator getRelationalOperator(int code) {
        for (RelationalOperator op : values()) {
            if (op.id == code || op.ordinal() == code) return op;
        }
        throw new IllegalArgumentException("No relational operator has code " + code);
    }

    /** The operator written as symbol ("&gt;=", "="), or null. */
    public static RelationalOperator fromSymbol(String symbol) {
        for (RelationalOperator op : values()) {
            if (op.symbol.equals(symbol.trim())) return op;
        }
        return null;
    }
}
