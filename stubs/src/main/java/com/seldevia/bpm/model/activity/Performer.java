// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.DataResolutionConfig;

/** A Performer of the process model; ModelFactory.INSTANCE creates it. */
public interface Performer {
    DataResolutionConfig getDataResolutionConfig();
    void setDataResolutionConfig(DataResolutionConfig value);
}
