// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.sdt.IDfPrimitiveType;

/** A SimpleVariable of the process model; ModelFactory.INSTANCE creates it. */
public interface SimpleVariable extends Variable {
    IDfPrimitiveType getType();
    void setType(IDfPrimitiveType value);
    String getDefaultValue();
    void setDefaultValue(String value);
}
