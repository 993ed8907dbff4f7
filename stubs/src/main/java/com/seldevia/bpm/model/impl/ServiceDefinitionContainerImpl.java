// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;
import com.seldevia.bps.ServiceDefinition;
import java.util.List;

/** The bean behind {@link ServiceDefinitionContainer}: one field per feature, saved as java.beans XML. */
public class ServiceDefinitionContainerImpl extends ModelObject implements ServiceDefinitionContainer {
    private ModelList<ExternalReference> references = new ModelList<ExternalReference>(this, "references");
    public List<ExternalReference> getReferences() { return references; }
    public void setReferences(List<ExternalReference> value) { references = new ModelList<ExternalReference>(this, "references", value); }
    private ServiceDefinition serviceDefinition;
    public ServiceDefinition getServiceDefinition() { return serviceDefinition; }
    public void setServiceDefinition(ServiceDefinition value) { ServiceDefinition old = serviceDefinition; serviceDefinition = value; fire("serviceDefinition", old, value); }

    public void setServiceDefinition(List<ExternalReference> refs, ServiceDefinition definition) {
        setReferences(refs);
        setServiceDefinition(definition);
    }
}
