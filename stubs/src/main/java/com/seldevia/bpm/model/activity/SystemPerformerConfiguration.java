// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.process.ServiceDefinitionContainer;

/** A SystemPerformerConfiguration of the process model; ModelFactory.INSTANCE creates it. */
public interface SystemPerformerConfiguration extends PerformerConfiguration {
    ServiceDefinitionContainer getServiceDefinitionContainer();
    void setServiceDefinitionContainer(ServiceDefinitionContainer value);
}
