// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.DQLResolutionConfig;

/** The bean behind {@link DQLResolutionConfig}: one field per feature, saved as java.beans XML. */
public class DQLResolutionConfigImpl extends DataResolutionConfigImpl implements DQLResolutionConfig {
    private String query;
    public String getQuery() { return query; }
    public void setQuery(String value) { String old = query; query = value; fire("query", old, value); }
}
