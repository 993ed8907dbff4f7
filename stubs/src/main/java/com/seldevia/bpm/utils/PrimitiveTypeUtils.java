// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.InvalidPrimitiveTypeValueException;

/** Values of primitive types. */
public final class PrimitiveTypeUtils {
    private PrimitiveTypeUtils() {
    }

    /** The value a stored text stands for in a type (Integer, Double, Boolean, Date or String). */
    public static Object getPrimitiveValue(IDfPrimitiveType type, String text) {
        if (type.getBaseType() == IDfPrimitiveType.DATE && text != null && text.indexOf('T') > 0) {
            return SchemaUtils.deserializeDateTime(text);
        }
        try {
            return type.getBaseType().parse(text);
        } catch (InvalidPrimitiveTypeValueException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
