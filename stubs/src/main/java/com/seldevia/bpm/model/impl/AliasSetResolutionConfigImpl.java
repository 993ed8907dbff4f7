// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.AliasResolveType;
import com.seldevia.bpm.model.common.AliasSetResolutionConfig;
import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link AliasSetResolutionConfig}: one field per feature, saved as java.beans XML. */
public class AliasSetResolutionConfigImpl extends DataResolutionConfigImpl implements AliasSetResolutionConfig {
    private ExternalReference aliasSet;
    public ExternalReference getAliasSet() { return aliasSet; }
    public void setAliasSet(ExternalReference value) { ExternalReference old = aliasSet; aliasSet = value; fire("aliasSet", old, value); }
    private String aliasName;
    public String getAliasName() { return aliasName; }
    public void setAliasName(String value) { String old = aliasName; aliasName = value; fire("aliasName", old, value); }
    private String resolvePackageName;
    public String getResolvePackageName() { return resolvePackageName; }
    public void setResolvePackageName(String value) { String old = resolvePackageName; resolvePackageName = value; fire("resolvePackageName", old, value); }
    private AliasResolveType resolveType;
    public AliasResolveType getResolveType() { return resolveType; }
    public void setResolveType(AliasResolveType value) { AliasResolveType old = resolveType; resolveType = value; fire("resolveType", old, value); }
}
