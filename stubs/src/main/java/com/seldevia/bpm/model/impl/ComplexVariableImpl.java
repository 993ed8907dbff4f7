// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.ComplexVariable;

/** The bean behind {@link ComplexVariable}: one field per feature, saved as java.beans XML. */
public class ComplexVariableImpl extends VariableImpl implements ComplexVariable {
    private ExternalReference sdtType;
    public ExternalReference getSdtType() { return sdtType; }
    public void setSdtType(ExternalReference value) { ExternalReference old = sdtType; sdtType = value; fire("sdtType", old, value); }
}
