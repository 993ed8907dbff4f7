// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.PerformerType;
import com.seldevia.bpm.model.common.PredefinedResolutionConfig;

/** The bean behind {@link PredefinedResolutionConfig}: one field per feature, saved as java.beans XML. */
public class PredefinedResolutionConfigImpl extends DataResolutionConfigImpl implements PredefinedResolutionConfig {
    private PerformerType type;
    public PerformerType getType() { return type; }
    public void setType(PerformerType value) { PerformerType old = type; type = value; fire("type", old, value); }
}
