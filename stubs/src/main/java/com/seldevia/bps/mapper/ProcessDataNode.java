// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.mapper;

import com.seldevia.bps.DataNode;

/**
 * A mapping-rule path into process data, taken apart:
 * <ul>
 * <li>"/Process Data/Variables/v1" - a variable of a primitive type;</li>
 * <li>"/Process Data/Variables/v1/a/b" - an attribute of a structured-data-type variable;</li>
 * <li>"/Process Data/Packages/p1[/attr...]" - a package (a persistent object) or its attributes;</li>
 * <li>"/Process Parameters/name" - a process parameter.</li>
 * </ul>
 * An index such as "[0]" or "[ALL]" on a step is not part of the name. Any other path throws
 * IllegalArgumentException.
 */
public class ProcessDataNode implements DataNode {

    private static final String PROCESS_DATA = "Process Data";
    private static final String PROCESS_PARAMETERS = "Process Parameters";

    private String variableName;
    private boolean sdt;
    private PersistentObjectNode persistentObjectNode;
    private String processParameterName;

    public ProcessDataNode(String path) {
        if (path == null) {
            throw new IllegalArgumentException("No process data path");
        }
        String[] steps = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
        for (int i = 0; i < steps.length; i++) {
            steps[i] = stripIndex(steps[i]);
        }
        if (steps.length >= 2 && steps[0].equals(PROCESS_PARAMETERS)) {
            processParameterName = steps[1];
        }
        else if (steps.length >= 3 && steps[0].equals(PROCESS_DATA) && steps[1].equals("Variables")) {
            variableName = steps[2];
            sdt = steps.length > 3;
        }
        else if (steps.length >= 3 && steps[0].equals(PROCESS_DATA) && steps[1].equals("Packages")) {
            persistentObjectNode = new PersistentObjectNode(steps[2]);
        }
        else {
            throw new IllegalArgumentException("Not a process data path: " + path);
        }
    }

    public boolean isPrimitiveVariableType() {
        return variableName != null && !sdt;
    }

    public boolean isVariableOfTypeSDT() {
        return variableName != null && sdt;
    }

    public boolean isPersistentObjectType() {
        return persistentObjectNode != null;
    }

    public boolean isProcessParameterType() {
        return processParameterName != null;
    }

    public String getVariableName() {
        return variableName;
    }

    /** The package the path names, or null when it names no package. */
    public PersistentObjectNode getPersistentObjectNode() {
        return persistentObjectNode;
    }

    public String getProcessParameterName() {
        return processParameterName;
    }

    static String stripIndex(String step) {
        int bracket = step.indexOf('[');
        return bracket < 0 ? step : step.substring(0, bracket);
    }
}
