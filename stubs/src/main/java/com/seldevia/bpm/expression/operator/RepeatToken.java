// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression.operator;

/** How an index into a repeating value is written: "items[2]" or "items(2)". */
public enum RepeatToken {
    SQUARE_BRACKET_STYLE('[', ']'),
    PARENTHESIS_STYLE('(', ')');

    private final char open;
    private final char close;

    RepeatToken(char open, char close) {
        this.open = open;
        this.close = close;
    }

    /** text with every index written in this style. */
    public String apply(String text) {
        if (text == null) return null;
        RepeatToken other = this == SQUARE_BRACKET_STYLE ? PARENTHESIS_STYLE : SQUARE_BRACKET_STYLE;
        return text.replaceAll("\\" + other.open + "(\\d+)\\" + other.close, "\\" + open + "$1\\" + close);
    }
}
