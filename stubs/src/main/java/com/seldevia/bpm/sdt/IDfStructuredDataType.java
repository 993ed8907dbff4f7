// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

/** A structured data type (SDT): a named set of typed attributes kept in the repository. */
public interface IDfStructuredDataType {
    String getName();

    String getDisplayName();

    void setDisplayName(String displayName);

    String getDescription();

    void setDescription(String description);

    /** Category of the type, a path below the SDT home such as "Finance/Orders" ("" for the home). */
    String getFolder();

    void setFolder(String folder);

    String getTargetNamespaceUri();

    /** Object id of the repository object that keeps the type, null before it is stored. */
    String getStorageId();

    /** The type as an XML schema. */
    String getSchema();

    IDfStructuredDataTypeAttribute[] getAttributes();

    String[] getAttributeNames();

    IDfStructuredDataTypeAttribute getAttribute(String name) throws SDTAttributeNotFoundException;

    IDfStructuredDataTypeAttribute addAttribute(String name, String displayName, String description,
            IDfPrimitiveType type, Object defaultValue, boolean reportable, boolean searchable,
            boolean repeating) throws SDTAttributeAlreadyExistsException, InvalidPrimitiveTypeValueException;

    /** Copies display name, description, default, flags and length of attr onto the attribute of its name. */
    void replaceAttributeValues(IDfStructuredDataTypeAttribute attr)
            throws SDTAttributeNotFoundException, InvalidPrimitiveTypeValueException;

    void removeAllAttributes();
}
