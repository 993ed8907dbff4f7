// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

import com.seldevia.bps.schema.SchemaConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an integration activity (template) carries: the service's name, the modules that run and
 * edit it, its configuration parameters (and their types), the mapping rules for the outgoing
 * (input) message, the incoming (output) message and the correlation set, the nodes the user added
 * to the message trees, and the schemas attached to tree nodes. {@link ServiceDefinitionDAO}
 * reads and writes it as the activity's XML content.
 */
public class ServiceDefinition {

    private final String name;
    private final String runtimeModuleName;
    private final String designModuleName;
    private final Map<String, String> configParams;
    private final Map<String, String> configTypes;
    private final MappingRule[] inputMsgCopyRules;
    private final MappingRule[] outputMsgCopyRules;
    private final MappingRule[] correlationMsgCopyRules;
    private final ServiceTreeNode[] userDefinedInputTreeNodes;
    private final ServiceTreeNode[] userDefinedOutputTreeNodes;
    private final SchemaConfig[] inputSchemas;
    private final SchemaConfig[] outputSchemas;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public ServiceDefinition(String name, String runtimeModuleName, String designModuleName, Map configParams,
            Map configTypes, MappingRule[] inputMsgCopyRules, MappingRule[] outputMsgCopyRules,
            MappingRule[] correlationMsgCopyRules, ServiceTreeNode[] userDefinedInputTreeNodes,
            ServiceTreeNode[] userDefinedOutputTreeNodes, SchemaConfig[] inputSchemas, SchemaConfig[] outputSchemas) {
        this.name = name;
        this.runtimeModuleName = runtimeModuleName;
        this.designModuleName = designModuleName;
        this.configParams = configParams == null ? new LinkedHashMap<String, String>() : configParams;
        this.configTypes = configTypes;
        this.inputMsgCopyRules = inputMsgCopyRules;
        this.outputMsgCopyRules = outputMsgCopyRules;
        this.correlationMsgCopyRules = correlationMsgCopyRules;
        this.userDefinedInputTreeNodes = userDefinedInputTreeNodes;
        this.userDefinedOutputTreeNodes = userDefinedOutputTreeNodes;
        this.inputSchemas = inputSchemas;
        this.outputSchemas = outputSchemas;
    }

    /** A definition with configuration parameters and input and output rules only. */
    @SuppressWarnings("rawtypes")
    public ServiceDefinition(String name, String runtimeModuleName, String designModuleName, Map configParams,
            MappingRule[] inputMsgCopyRules, MappingRule[] outputMsgCopyRules) {
        this(name, runtimeModuleName, designModuleName, configParams, null, inputMsgCopyRules, outputMsgCopyRules,
                null, null, null, null, null);
    }

    public String getName() {
        return name;
    }

    public String getRuntimeModuleName() {
        return runtimeModuleName;
    }

    public String getDesignModuleName() {
        return designModuleName;
    }

    /** The parameters themselves (never null): changes are kept by the definition. */
    public Map<String, String> getConfigParams() {
        return configParams;
    }

    /** Type names of the parameters, or null when none were given. */
    public Map<String, String> getConfigTypes() {
        return configTypes;
    }

    public MappingRule[] getInputMsgCopyRules() {
        return inputMsgCopyRules;
    }

    public MappingRule[] getOutputMsgCopyRules() {
        return outputMsgCopyRules;
    }

    public MappingRule[] getCorrelationMsgCopyRules() {
        return correlationMsgCopyRules;
    }

    public ServiceTreeNode[] getUserDefinedInputTreeNodes() {
        return userDefinedInputTreeNodes;
    }

    public ServiceTreeNode[] getUserDefinedOutputTreeNodes() {
        return userDefinedOutputTreeNodes;
    }

    public SchemaConfig[] getInputSchemas() {
        return inputSchemas;
    }

    public SchemaConfig[] getOutputSchemas() {
        return outputSchemas;
    }
}
