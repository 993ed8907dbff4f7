// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

/** One attribute of a structured data type; a "/" in the name places it in a group. */
public interface IDfStructuredDataTypeAttribute {
    String getName();

    String getDisplayName();

    String getDescription();

    IDfPrimitiveType getType();

    Object getDefaultValue();

    boolean isReportable();

    boolean isSearchable();

    boolean isRepeating();

    int getMaxLength();

    void setMaxLength(int maxLength);
}
