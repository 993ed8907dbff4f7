// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.common.ExternalReference;

/** A PackageSchema of the process model; ModelFactory.INSTANCE creates it. */
public interface PackageSchema {
    String getLocalSchema();
    void setLocalSchema(String value);
    ExternalReference getRepositorySchema();
    void setRepositorySchema(ExternalReference value);
}
