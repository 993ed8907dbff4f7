// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.Variable;

/** The bean behind {@link Variable}: one field per feature, saved as java.beans XML. */
public class VariableImpl extends ProcessDataItemImpl implements Variable {
    private ExternalReference acl;
    public ExternalReference getAcl() { return acl; }
    public void setAcl(ExternalReference value) { ExternalReference old = acl; acl = value; fire("acl", old, value); }
}
