// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.bpm.sdt.IDfPrimitiveType;

/** What a process says of one of its parameters. */
public interface IDfProcessParameterMetaData {
    String getName();

    String getDescription();

    IDfPrimitiveType getPrimitiveType();

    Object getValue();
}
