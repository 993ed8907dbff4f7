// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

import java.util.List;

/** A ConditionStatement of the process model; ModelFactory.INSTANCE creates it. */
public interface ConditionStatement {
    String getName();
    void setName(String value);
    String getConditionExpression();
    void setConditionExpression(String value);
    List getReturnValues();
}
