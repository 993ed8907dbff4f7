// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.common.DataResolutionConfig;

/** The bean behind {@link Performer}: one field per feature, saved as java.beans XML. */
public class PerformerImpl extends ModelObject implements Performer {
    private DataResolutionConfig dataResolutionConfig;
    public DataResolutionConfig getDataResolutionConfig() { return dataResolutionConfig; }
    public void setDataResolutionConfig(DataResolutionConfig value) { DataResolutionConfig old = dataResolutionConfig; dataResolutionConfig = value; fire("dataResolutionConfig", old, value); }
}
