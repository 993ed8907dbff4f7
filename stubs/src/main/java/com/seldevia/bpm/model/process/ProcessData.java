// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.ProcessDataItem;
import com.seldevia.bpm.model.process.Variable;
import java.util.List;
import java.util.Map;

/** A ProcessData of the process model; ModelFactory.INSTANCE creates it. */
public interface ProcessData {
    List<Package> getPackages();
    List<Variable> getVariables();
    List<ProcessParameter> getParameters();
    Map getPackageCharacteristics();
    Map getVariableCharacteristics();

    /** The variable with the given name, or null. */
    Variable getVariable(String name);

    /** The package with the given name, or null. */
    Package getPackage(String name);

    /** The process parameter with the given name, or null. */
    ProcessParameter getParameter(String name);

    /** The package, variable or parameter with the given name, or null. */
    ProcessDataItem getProcessDataItem(String name);
}
