// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.ConditionalResolutionConfig;
import java.util.List;

/** The bean behind {@link ConditionalResolutionConfig}: one field per feature, saved as java.beans XML. */
public class ConditionalResolutionConfigImpl extends DataResolutionConfigImpl implements ConditionalResolutionConfig {
    private ModelList<ConditionStatement> conditions = new ModelList<ConditionStatement>(this, "conditions");
    public List<ConditionStatement> getConditions() { return conditions; }
    public void setConditions(List<ConditionStatement> value) { conditions = new ModelList<ConditionStatement>(this, "conditions", value); }
}
