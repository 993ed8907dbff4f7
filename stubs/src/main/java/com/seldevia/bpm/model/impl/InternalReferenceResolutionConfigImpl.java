// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;

/** The bean behind {@link InternalReferenceResolutionConfig}: one field per feature, saved as java.beans XML. */
public class InternalReferenceResolutionConfigImpl extends DataResolutionConfigImpl implements InternalReferenceResolutionConfig {
    private InternalReference reference;
    public InternalReference getReference() { return reference; }
    public void setReference(InternalReference value) { InternalReference old = reference; reference = value; fire("reference", old, value); }
}
