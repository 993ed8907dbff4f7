// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link ExternalReference}: one field per feature, saved as java.beans XML. */
public class ExternalReferenceImpl extends ModelObject implements ExternalReference {
    private String documentumType;
    public String getDocumentumType() { return documentumType; }
    public void setDocumentumType(String value) { String old = documentumType; documentumType = value; fire("documentumType", old, value); }
}
