// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bps.ServiceDefinition;
import java.util.List;

/** A ServiceDefinitionContainer of the process model; ModelFactory.INSTANCE creates it. */
public interface ServiceDefinitionContainer {
    List<ExternalReference> getReferences();
    ServiceDefinition getServiceDefinition();
    void setServiceDefinition(ServiceDefinition value);

    /** Sets the definition together with the repository objects it refers to. */
    void setServiceDefinition(List<ExternalReference> references, ServiceDefinition definition);
}
