// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.fc.common.DfException;

/** What a process says of one of its variables: a primitive type and default, or a structured data type. */
public interface IDfProcessVariableMetaData {
    String getName();

    boolean isPrimitiveType();

    /** Type of a primitive variable, null for a structured one. */
    IDfPrimitiveType getPrimitiveType();

    /** Structured data type of a structured variable, null for a primitive one. */
    IDfStructuredDataType getStructuredDataType();

    Object getDefaultValue();
}
