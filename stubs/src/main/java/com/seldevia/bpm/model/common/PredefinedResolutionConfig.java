// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

/** A PredefinedResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface PredefinedResolutionConfig extends DataResolutionConfig {
    PerformerType getType();
    void setType(PerformerType value);
}
