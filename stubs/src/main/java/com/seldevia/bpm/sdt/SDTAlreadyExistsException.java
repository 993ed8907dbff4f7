// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import com.seldevia.fc.common.DfException;

/** A structured data type of this name is already in the repository. */
public class SDTAlreadyExistsException extends DfException {
    public SDTAlreadyExistsException(String sdtName) {
        super("Structured data type " + sdtName + " already exists");
    }
}
