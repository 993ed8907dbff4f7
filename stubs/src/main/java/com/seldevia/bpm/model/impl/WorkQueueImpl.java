// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;

/** The bean behind {@link WorkQueue}: one field per feature, saved as java.beans XML. */
public class WorkQueueImpl extends PerformerImpl implements WorkQueue {
    private ServiceDefinitionContainer skillSetServiceDefContainer;
    public ServiceDefinitionContainer getSkillSetServiceDefContainer() { return skillSetServiceDefContainer; }
    public void setSkillSetServiceDefContainer(ServiceDefinitionContainer value) { ServiceDefinitionContainer old = skillSetServiceDefContainer; skillSetServiceDefContainer = value; fire("skillSetServiceDefContainer", old, value); }
    private ExternalReference taskPriorityModule;
    public ExternalReference getTaskPriorityModule() { return taskPriorityModule; }
    public void setTaskPriorityModule(ExternalReference value) { ExternalReference old = taskPriorityModule; taskPriorityModule = value; fire("taskPriorityModule", old, value); }
}
