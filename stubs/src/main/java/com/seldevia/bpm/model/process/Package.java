// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.common.ExternalReference;

/** A Package of the process model; ModelFactory.INSTANCE creates it. */
public interface Package extends ProcessDataItem {
    ExternalReference getType();
    void setType(ExternalReference value);
    PackageSchema getSchema();
    void setSchema(PackageSchema value);
}
