// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

/** A DocumentumReference of the process model; ModelFactory.INSTANCE creates it. */
public interface DocumentumReference extends ExternalReference {
    String getObjectId();
    void setObjectId(String value);
    String getParameterName();
    void setParameterName(String value);
    String getDescription();
    void setDescription(String value);
    String getDisplayName();
    void setDisplayName(String value);
    boolean isParameterizable();
    void setParameterizable(boolean value);
}
