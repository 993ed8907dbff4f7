// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import com.seldevia.fc.common.DfException;

/** A value that does not fit its primitive type. */
public class InvalidPrimitiveTypeValueException extends DfException {
    public InvalidPrimitiveTypeValueException(IDfPrimitiveType type, Object value) {
        super("Value \"" + value + "\" is not a valid " + type.getName() + " value");
    }
}
