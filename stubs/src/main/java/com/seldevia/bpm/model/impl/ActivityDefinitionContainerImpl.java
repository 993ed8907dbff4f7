// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ActivityDefinitionContainer;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import java.util.List;

/** The bean behind {@link ActivityDefinitionContainer}: one field per feature, saved as java.beans XML. */
public class ActivityDefinitionContainerImpl extends ModelObject implements ActivityDefinitionContainer {
    private ModelList<ExternalReference> references = new ModelList<ExternalReference>(this, "references");
    public List<ExternalReference> getReferences() { return references; }
    public void setReferences(List<ExternalReference> value) { references = new ModelList<ExternalReference>(this, "references", value); }
    private ActivityDefinition activityDefinition;
    public ActivityDefinition getActivityDefinition() { return activityDefinition; }
    public void setActivityDefinition(ActivityDefinition value) { ActivityDefinition old = activityDefinition; activityDefinition = value; fire("activityDefinition", old, value); }

    public void setActivityDefinition(List<ExternalReference> refs, ActivityDefinition definition) {
        setReferences(refs);
        setActivityDefinition(definition);
    }
}
