// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.DocumentumReference;

/** The bean behind {@link DocumentumReference}: one field per feature, saved as java.beans XML. */
public class DocumentumReferenceImpl extends ExternalReferenceImpl implements DocumentumReference {
    private String objectId;
    public String getObjectId() { return objectId; }
    public void setObjectId(String value) { String old = objectId; objectId = value; fire("objectId", old, value); }
    private String parameterName;
    public String getParameterName() { return parameterName; }
    public void setParameterName(String value) { String old = parameterName; parameterName = value; fire("parameterName", old, value); }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { String old = description; description = value; fire("description", old, value); }
    private String displayName;
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String value) { String old = displayName; displayName = value; fire("displayName", old, value); }
    private boolean parameterizable;
    public boolean isParameterizable() { return parameterizable; }
    public void setParameterizable(boolean value) { Boolean old = parameterizable; parameterizable = value; fire("parameterizable", old, value); }
}
