// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression;

import com.seldevia.bpm.expression.operator.RepeatToken;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.DataLeafNode;

/**
 * A reference to process data as written in expressions: "item" or "item.attribute", where the
 * attribute may be a path ("order/lines[2]/price") with indexes into repeating values.
 */
public class Variable {
    private final DataLeafNode node;
    private final RepeatToken repeatToken;

    private Variable(DataLeafNode node, RepeatToken repeatToken) {
        this.node = node;
        this.repeatToken = repeatToken;
    }

    public DataLeafNode getDataLeafNode() {
        return node;
    }

    /**
     * The reference as text, indexes in the builder's style; with xpath the attribute path is
     * written as an absolute XPath ("order./lines[2]/price").
     */
    public String toString(boolean xpath) {
        String attr = node.getAttribute();
        if (attr == null || attr.length() == 0) return node.getDataItem();
        if (repeatToken != null) attr = repeatToken.apply(attr);
        if (xpath && !attr.startsWith("/")) attr = "/" + attr;
        return node.getDataItem() + "." + attr;
    }

    public String toString() {
        return toString(false);
    }

    public static class Builder {
        private DataLeafNode node;
        private RepeatToken repeatToken;

        /** Reads "item" or "item.attribute". */
        public Builder parseString(String text) {
            if (text == null || text.trim().length() == 0) throw new IllegalArgumentException("No variable text");
            String t = text.trim();
            int dot = t.indexOf('.');
            node = ModelFactory.INSTANCE.createDataLeafNode();
            node.setDataItem(dot < 0 ? t : t.substring(0, dot).trim());
            node.setAttribute(dot < 0 ? null : t.substring(dot + 1).trim());
            return this;
        }

        public Builder setDataLeafNode(DataLeafNode node) {
            this.node = node;
            return this;
        }

        public Builder setRepeatToken(RepeatToken repeatToken) {
            this.repeatToken = repeatToken;
            return this;
        }

        public Variable build() {
            if (node == null) throw new IllegalStateException("Variable without data item");
            return new Variable(node, repeatToken);
        }
    }
}
