// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

import com.seldevia.fc.common.DfException;

/** Takes a statement apart at AND / OR (any case, outside quotes and XPATH{...}). */
public final class ExpressionReader {
    private ExpressionReader() {
    }

    public static ExpressionContainer read(String statement) throws DfException {
        if (statement == null || statement.trim().length() == 0) throw new DfException("Empty statement");
        ExpressionContainer container = new ExpressionContainer();
        String s = statement;
        String join = null;
        int i = 0;
        int partStart = 0;
        Expression xpath = null;
        boolean quoted = false;
        while (i <= s.length()) {
            if (i == s.length()) {
                add(container, join, s.substring(partStart), xpath, statement);
                break;
            }
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && s.startsWith(XPathExpression.START, i)) {
                if (s.substring(partStart, i).trim().length() > 0) throw new DfException("Unexpected text before XPATH{ in: " + statement);
                int[] end = new int[1];
                xpath = XPathExpression.parse(s, i, end);
                i = end[0];
                continue;
            } else if (!quoted && Character.isWhitespace(ch)) {
                String word = joinAt(s, i);
                if (word != null) {
                    add(container, join, s.substring(partStart, i), xpath, statement);
                    xpath = null;
                    join = word;
                    i += 1 + word.length();
                    partStart = i;
                    continue;
                }
            }
            i++;
        }
        return container;
    }

    /** "AND" or "OR" when s has whitespace, the word and whitespace at i. */
    private static String joinAt(String s, int i) {
        for (String w : new String[] { "AND", "OR" }) {
            int e = i + 1 + w.length();
            if (e < s.length() && s.regionMatches(true, i + 1, w, 0, w.length()) && Character.isWhitespace(s.charAt(e))) {
                return w;
            }
        }
        return null;
    }

    private static void add(ExpressionContainer c, String join, String text, Expression xpath, String statement)
            throws DfException {
        if (xpath != null) {
            if (text.trim().length() > 0 && !text.trim().startsWith(XPathExpression.START)) {
                throw new DfException("Unexpected text after XPath condition in: " + statement);
            }
            c.add(join, xpath);
        } else {
            if (text.trim().length() == 0) throw new DfException("Missing condition in: " + statement);
            c.add(join, new ConditionExpression(text));
        }
    }
}
