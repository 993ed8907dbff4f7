// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

/** A DQLResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface DQLResolutionConfig extends DataResolutionConfig {
    String getQuery();
    void setQuery(String value);
}
