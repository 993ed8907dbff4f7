// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;

/** A WorkQueue of the process model; ModelFactory.INSTANCE creates it. */
public interface WorkQueue extends Performer {
    ServiceDefinitionContainer getSkillSetServiceDefContainer();
    void setSkillSetServiceDefContainer(ServiceDefinitionContainer value);
    ExternalReference getTaskPriorityModule();
    void setTaskPriorityModule(ExternalReference value);
}
