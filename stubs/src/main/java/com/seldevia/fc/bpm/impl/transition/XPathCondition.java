// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm.impl.transition;

import com.seldevia.fc.bpm.IDfXPathCondition;

public class XPathCondition extends TransitionCondition implements IDfXPathCondition {
    private String expression;
    private String value;
    private String datatype;

    public String getXPathExpression() {
        return expression;
    }

    public void setXPathExpression(String expression) {
        this.expression = expression;
    }

    public String getXPathValue() {
        return value;
    }

    public void setXPathValue(String value) {
        this.value = value;
    }

    public String getXSchemaDatatype() {
        return datatype;
    }

    public void setXSchemaDatatype(String datatype) {
        this.datatype = datatype;
    }

    String[] fields() {
        return new String[] { "X", getObjectAlias(), String.valueOf(getRelationalOperator()), expression, value, datatype };
    }

    void read(String[] f) {
        expression = f[3];
        value = f[4];
        datatype = f[5];
    }
}
