// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.PackageSchema;

/** The bean behind {@link PackageSchema}: one field per feature, saved as java.beans XML. */
public class PackageSchemaImpl extends ModelObject implements PackageSchema {
    private String localSchema;
    public String getLocalSchema() { return localSchema; }
    public void setLocalSchema(String value) { String old = localSchema; localSchema = value; fire("localSchema", old, value); }
    private ExternalReference repositorySchema;
    public ExternalReference getRepositorySchema() { return repositorySchema; }
    public void setRepositorySchema(ExternalReference value) { ExternalReference old = repositorySchema; repositorySchema = value; fire("repositorySchema", old, value); }
}
