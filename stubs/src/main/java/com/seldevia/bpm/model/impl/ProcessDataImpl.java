// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.ProcessDataItem;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.seldevia.bpm.model.process.Variable;
import java.util.List;
import java.util.Map;

/** The bean behind {@link ProcessData}: one field per feature, saved as java.beans XML. */
public class ProcessDataImpl extends ModelObject implements ProcessData {
    private ModelList<Package> packages = new ModelList<Package>(this, "packages");
    public List<Package> getPackages() { return packages; }
    public void setPackages(List<Package> value) { packages = new ModelList<Package>(this, "packages", value); }
    private ModelList<Variable> variables = new ModelList<Variable>(this, "variables");
    public List<Variable> getVariables() { return variables; }
    public void setVariables(List<Variable> value) { variables = new ModelList<Variable>(this, "variables", value); }
    private ModelList<ProcessParameter> parameters = new ModelList<ProcessParameter>(this, "parameters");
    public List<ProcessParameter> getParameters() { return parameters; }
    public void setParameters(List<ProcessParameter> value) { parameters = new ModelList<ProcessParameter>(this, "parameters", value); }
    private ModelMap<Object, Object> packageCharacteristics = new ModelMap<Object, Object>(this, "packageCharacteristics");
    public Map getPackageCharacteristics() { return packageCharacteristics; }
    @SuppressWarnings("unchecked") public void setPackageCharacteristics(Map value) { packageCharacteristics = new ModelMap<Object, Object>(this, "packageCharacteristics", value); }
    private ModelMap<Object, Object> variableCharacteristics = new ModelMap<Object, Object>(this, "variableCharacteristics");
    public Map getVariableCharacteristics() { return variableCharacteristics; }
    @SuppressWarnings("unchecked") public void setVariableCharacteristics(Map value) { variableCharacteristics = new ModelMap<Object, Object>(this, "variableCharacteristics", value); }

    public Variable getVariable(String name) {
        return find(variables, name);
    }

    public Package getPackage(String name) {
        return find(packages, name);
    }

    public ProcessParameter getParameter(String name) {
        return find(parameters, name);
    }

    public ProcessDataItem getProcessDataItem(String name) {
        ProcessDataItem item = find(packages, name);
        if (item == null) item = find(variables, name);
        if (item == null) item = find(parameters, name);
        return item;
    }

    private static <T extends ProcessDataItem> T find(List<T> items, String name) {
        for (T item : items) {
            if (item.getName() != null && item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
