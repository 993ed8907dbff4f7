// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ConditionStatement;
import java.util.List;

/** The bean behind {@link ConditionStatement}: one field per feature, saved as java.beans XML. */
public class ConditionStatementImpl extends ModelObject implements ConditionStatement {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String conditionExpression;
    public String getConditionExpression() { return conditionExpression; }
    public void setConditionExpression(String value) { String old = conditionExpression; conditionExpression = value; fire("conditionExpression", old, value); }
    private ModelList<Object> returnValues = new ModelList<Object>(this, "returnValues");
    public List getReturnValues() { return returnValues; }
    @SuppressWarnings("unchecked") public void setReturnValues(List value) { returnValues = new ModelList<Object>(this, "returnValues", value); }
}
