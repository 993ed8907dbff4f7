// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import com.seldevia.fc.common.DfException;

/** The structured data type already has an attribute of this name. */
public class SDTAttributeAlreadyExistsException extends DfException {
    private final String sdtName;
    private final String attributeName;

    public SDTAttributeAlreadyExistsException(String sdtName, String attributeName) {
        super("Structured data type " + sdtName + " already has an attribute " + attributeName);
        this.sdtName = sdtName;
        this.attributeName = attributeName;
    }

    public String getSDTName() {
        return sdtName;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
