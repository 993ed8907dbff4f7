// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import java.util.List;

/** A ActivityDefinitionContainer of the process model; ModelFactory.INSTANCE creates it. */
public interface ActivityDefinitionContainer {
    List<ExternalReference> getReferences();
    ActivityDefinition getActivityDefinition();
    void setActivityDefinition(ActivityDefinition value);

    /** Sets the definition together with the repository objects it refers to. */
    void setActivityDefinition(List<ExternalReference> references, ActivityDefinition definition);
}
