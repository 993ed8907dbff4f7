// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.fc.common.DfException;

/** The process has no variable of the name asked for. */
public class ProcessVariableNotFoundException extends DfException {
    public ProcessVariableNotFoundException(String processName, String variableName) {
        super("Process " + processName + " has no process variable " + variableName);
    }
}
