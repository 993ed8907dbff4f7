// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import com.seldevia.bpm.sdt.IDfPrimitiveType;

/** Where process variable values are kept. */
public final class ProcessVariableUtils {
    private ProcessVariableUtils() {
    }

    /**
     * The attribute that holds the value of a primitive variable or parameter of this type:
     * "string", "integer", "double", "boolean" or "date" (conditions read "var.integer > 3").
     */
    public static String getStorageAttributeName(IDfPrimitiveType type) {
        if (type == null) throw new IllegalArgumentException("No primitive type");
        return type.getBaseType().getName();
    }
}
