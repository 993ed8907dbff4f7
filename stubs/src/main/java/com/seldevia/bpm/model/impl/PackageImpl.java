// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.PackageSchema;

/** The bean behind {@link Package}: one field per feature, saved as java.beans XML. */
public class PackageImpl extends ProcessDataItemImpl implements Package {
    private ExternalReference type;
    public ExternalReference getType() { return type; }
    public void setType(ExternalReference value) { ExternalReference old = type; type = value; fire("type", old, value); }
    private PackageSchema schema;
    public PackageSchema getSchema() { return schema; }
    public void setSchema(PackageSchema value) { PackageSchema old = schema; schema = value; fire("schema", old, value); }
}
