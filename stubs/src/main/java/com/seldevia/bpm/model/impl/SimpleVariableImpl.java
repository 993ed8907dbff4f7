// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

/** The bean behind {@link SimpleVariable}: one field per feature, saved as java.beans XML. */
public class SimpleVariableImpl extends VariableImpl implements SimpleVariable {
    private IDfPrimitiveType type;
    public IDfPrimitiveType getType() { return type; }
    public void setType(IDfPrimitiveType value) { IDfPrimitiveType old = type; type = value; fire("type", old, value); }
    private String defaultValue;
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String value) { String old = defaultValue; defaultValue = value; fire("defaultValue", old, value); }
}
