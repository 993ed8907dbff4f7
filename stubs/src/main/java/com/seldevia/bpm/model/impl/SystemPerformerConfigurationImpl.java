// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.SystemPerformerConfiguration;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;

/** The bean behind {@link SystemPerformerConfiguration}: one field per feature, saved as java.beans XML. */
public class SystemPerformerConfigurationImpl extends PerformerConfigurationImpl implements SystemPerformerConfiguration {
    private ServiceDefinitionContainer serviceDefinitionContainer;
    public ServiceDefinitionContainer getServiceDefinitionContainer() { return serviceDefinitionContainer; }
    public void setServiceDefinitionContainer(ServiceDefinitionContainer value) { ServiceDefinitionContainer old = serviceDefinitionContainer; serviceDefinitionContainer = value; fire("serviceDefinitionContainer", old, value); }
}
