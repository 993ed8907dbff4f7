// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;

/** The bean behind {@link ExternalReferenceResolutionConfig}: one field per feature, saved as java.beans XML. */
public class ExternalReferenceResolutionConfigImpl extends DataResolutionConfigImpl implements ExternalReferenceResolutionConfig {
    private ExternalReference reference;
    public ExternalReference getReference() { return reference; }
    public void setReference(ExternalReference value) { ExternalReference old = reference; reference = value; fire("reference", old, value); }
}
