// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

/** A AliasSetResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface AliasSetResolutionConfig extends DataResolutionConfig {
    ExternalReference getAliasSet();
    void setAliasSet(ExternalReference value);
    String getAliasName();
    void setAliasName(String value);
    String getResolvePackageName();
    void setResolvePackageName(String value);
    AliasResolveType getResolveType();
    void setResolveType(AliasResolveType value);
}
