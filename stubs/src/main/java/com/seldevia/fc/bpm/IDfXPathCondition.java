// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm;

/** Compares the result of an XPath expression on a package's content with a value. */
public interface IDfXPathCondition extends IDfTransitionCondition {
    String getXPathExpression();

    void setXPathExpression(String expression);

    String getXPathValue();

    void setXPathValue(String value);

    String getXSchemaDatatype();

    void setXSchemaDatatype(String datatype);
}
