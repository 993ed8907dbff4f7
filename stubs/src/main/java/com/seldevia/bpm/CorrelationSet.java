// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.fc.common.DfException;

/**
 * A named correlation set of a process: members "variable", "variable.attribute" (an SDT
 * attribute) or "package.attribute". Changes are kept on the process and stored when it is saved.
 */
public interface CorrelationSet {
    String getName();

    String[] getMembers() throws DfException;

    void addVariableMember(String variableName) throws DfException;

    void addVariableMember(String variableName, String attributeName) throws DfException;

    void addPackageMember(String packageName, String attributeName) throws DfException;
}
