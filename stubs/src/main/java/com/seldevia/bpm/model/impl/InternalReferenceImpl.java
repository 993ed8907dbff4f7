// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.InternalReference;

/** The bean behind {@link InternalReference}: one field per feature, saved as java.beans XML. */
public class InternalReferenceImpl extends ModelObject implements InternalReference {
    private Object refValue;
    public Object getRefValue() { return refValue; }
    public void setRefValue(Object value) { Object old = refValue; refValue = value; fire("refValue", old, value); }
}
