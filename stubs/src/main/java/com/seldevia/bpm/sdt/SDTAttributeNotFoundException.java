// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import com.seldevia.fc.common.DfException;

/** The structured data type has no attribute of the name asked for. */
public class SDTAttributeNotFoundException extends DfException {
    public SDTAttributeNotFoundException(String sdtName, String attrName) {
        super("Structured data type " + sdtName + " has no attribute " + attrName);
    }
}
