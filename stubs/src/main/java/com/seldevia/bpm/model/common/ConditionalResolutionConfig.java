// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

import java.util.List;

/** A ConditionalResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface ConditionalResolutionConfig extends DataResolutionConfig {
    List<ConditionStatement> getConditions();
}
