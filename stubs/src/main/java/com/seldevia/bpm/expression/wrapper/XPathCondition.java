// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression.wrapper;

/** The parts of an XPath condition: alias.xpath operator value, with the schema type of the value. */
public class XPathCondition {
    private final String aliasName;
    private final String xpathExpression;
    private final int relationalOperator;
    private final String schemaType;
    private final String value;

    public XPathCondition(String aliasName, String xpathExpression, int relationalOperator, String schemaType,
            String value) {
        this.aliasName = aliasName;
        this.xpathExpression = xpathExpression;
        this.relationalOperator = relationalOperator;
        this.schemaType = schemaType;
        this.value = value;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getXPathExpression() {
        return xpathExpression;
    }

    /** The operator's code (RelationalOperator.getId()). */
    public int getRelationalOperator() {
        return relationalOperator;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getValue() {
        return value;
    }
}
