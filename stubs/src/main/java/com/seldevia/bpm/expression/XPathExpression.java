// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

import java.util.ArrayList;
import java.util.List;

import com.seldevia.bpm.expression.operator.RelationalOperator;
import com.seldevia.bpm.expression.wrapper.XPathCondition;
import com.seldevia.fc.common.DfException;

/**
 * An XPath condition on a package or variable, written in statements as
 * {@code XPATH{alias;xpath;operator;schemaType;value}}; in a part "%", ";" and "}" are written
 * "%25", "%3B" and "%7D", so the first "}" after "XPATH{" always closes it.
 */
public class XPathExpression implements Expression {
    public static final String START = "XPATH{";
    public static final char END = '}';
    private static final char SEPARATOR = ';';

    private final XPathCondition condition;

    private XPathExpression(XPathCondition condition) {
        this.condition = condition;
    }

    public XPathCondition getCondition() {
        return condition;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(START);
        sb.append(escape(condition.getAliasName())).append(SEPARATOR);
        sb.append(escape(condition.getXPathExpression())).append(SEPARATOR);
        sb.append(RelationalOperator.getRelationalOperator(condition.getRelationalOperator()).getSymbol()).append(SEPARATOR);
        sb.append(escape(condition.getSchemaType())).append(SEPARATOR);
        sb.append(escape(condition.getValue()));
        return sb.append(END).toString();
    }

    private static String escape(String s) {
        if (s == null) return "";
        return s.replace("%", "%25").replace(";", "%3B").replace("}", "%7D");
    }

    private static String unescape(String s) {
        return s.replace("%7D", "}").replace("%7d", "}").replace("%3B", ";").replace("%3b", ";").replace("%25", "%");
    }

    /**
     * Reads the expression that starts at text[start] ("XPATH{"); returns it and sets end[0] to
     * the index after its closing "}".
     */
    static XPathExpression parse(String text, int start, int[] end) throws DfException {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        int i = start + START.length();
        for (; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == SEPARATOR) {
                parts.add(unescape(part.toString()));
                part.setLength(0);
            } else if (ch == END) {
                break;
            } else {
                part.append(ch);
            }
        }
        if (i >= text.length()) throw new DfException("XPath condition not closed: " + text.substring(start));
        parts.add(unescape(part.toString()));
        if (parts.size() != 5) throw new DfException("XPath condition needs 5 parts: " + text.substring(start, i + 1));
        RelationalOperator op = RelationalOperator.fromSymbol(parts.get(2));
        if (op == null) throw new DfException("Unknown operator " + parts.get(2) + " in " + text.substring(start, i + 1));
        end[0] = i + 1;
        return new Builder().setAliasName(parts.get(0)).setXPathExpression(parts.get(1)).setRelationalOperator(op)
                .setSchemaType(parts.get(3)).setValue(parts.get(4)).build();
    }

    /** Builds an XPath condition; alias, XPath and operator are needed. */
    public static class Builder {
        private String aliasName;
        private String xpathExpression;
        private RelationalOperator operator;
        private String schemaType;
        private String value;

        public Builder setAliasName(String aliasName) {
            this.aliasName = aliasName;
            return this;
        }

        public Builder setXPathExpression(String xpathExpression) {
            this.xpathExpression = xpathExpression;
            return this;
        }

        public Builder setRelationalOperator(RelationalOperator operator) {
            this.operator = operator;
            return this;
        }

        public Builder setSchemaType(String schemaType) {
            this.schemaType = schemaType;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public XPathExpression build() throws DfException {
            if (aliasName == null || aliasName.trim().length() == 0) throw new DfException("XPath condition without alias name");
            if (xpathExpression == null || xpathExpression.trim().length() == 0) {
                throw new DfException("XPath condition on " + aliasName + " without XPath");
            }
            if (operator == null) throw new DfException("XPath condition on " + aliasName + " without operator");
            return new XPathExpression(new XPathCondition(aliasName.trim(), xpathExpression.trim(), operator.getId(),
                    schemaType == null ? "" : schemaType.trim(), value == null ? "" : value));
        }
    }
}
