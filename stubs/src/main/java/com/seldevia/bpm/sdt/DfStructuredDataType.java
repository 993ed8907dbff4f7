// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.util.LinkedHashMap;
import java.util.Map;

import com.seldevia.bpm.utils.SchemaUtils;

/** A structured data type held in memory; DfStructuredDataTypeDAOImplEx keeps it in the repository. */
public class DfStructuredDataType implements IDfStructuredDataType {
    /** Namespace of types that are not read from a schema: this base plus the type name. */
    public static final String NAMESPACE_BASE = "http://www.seldevia.com/bpm/sdt/";

    private final String name;
    private String displayName;
    private String description;
    private String folder = "";
    private String targetNamespaceUri;
    private String storageId;
    private final Map<String, DfStructuredDataTypeAttribute> attributes =
            new LinkedHashMap<String, DfStructuredDataTypeAttribute>();
    private final SDTStorageTypeDescription storage = new SDTStorageTypeDescription();

    public DfStructuredDataType(String name, String displayName, String description) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("A structured data type needs a name");
        }
        this.name = name.trim();
        this.displayName = displayName == null ? this.name : displayName;
        this.description = description == null ? "" : description;
        this.targetNamespaceUri = NAMESPACE_BASE + this.name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null ? "" : displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = normalizeFolder(folder);
    }

    /** "/a/b/" and "a/b" both give "a/b"; null gives "". */
    static String normalizeFolder(String folder) {
        if (folder == null) return "";
        String f = folder.trim().replace('\\', '/');
        while (f.startsWith("/")) f = f.substring(1);
        while (f.endsWith("/")) f = f.substring(0, f.length() - 1);
        return f;
    }

    public String getTargetNamespaceUri() {
        return targetNamespaceUri;
    }

    public void setTargetNamespaceUri(String uri) {
        if (uri != null && uri.length() > 0) targetNamespaceUri = uri;
    }

    public String getStorageId() {
        return storageId;
    }

    void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public SDTStorageTypeDescription getStorageTypeDescription() {
        return storage;
    }

    public String getSchema() {
        return SchemaUtils.toSchema(this);
    }

    public IDfStructuredDataTypeAttribute[] getAttributes() {
        return attributes.values().toArray(new IDfStructuredDataTypeAttribute[attributes.size()]);
    }

    public String[] getAttributeNames() {
        return attributes.keySet().toArray(new String[attributes.size()]);
    }

    public IDfStructuredDataTypeAttribute getAttribute(String attrName) throws SDTAttributeNotFoundException {
        IDfStructuredDataTypeAttribute a = attributes.get(attrName);
        if (a == null) throw new SDTAttributeNotFoundException(name, attrName);
        return a;
    }

    public IDfStructuredDataTypeAttribute addAttribute(String attrName, String attrDisplayName,
            String attrDescription, IDfPrimitiveType type, Object defaultValue, boolean reportable,
            boolean searchable, boolean repeating)
            throws SDTAttributeAlreadyExistsException, InvalidPrimitiveTypeValueException {
        if (attributes.containsKey(attrName)) {
            throw new SDTAttributeAlreadyExistsException(name, attrName);
        }
        DfStructuredDataTypeAttribute a = new DfStructuredDataTypeAttribute(attrName, attrDisplayName,
                attrDescription, type, defaultValue, reportable, searchable, repeating);
        attributes.put(attrName, a);
        storage.assign(attrName);
        return a;
    }

    /** Adds an attribute made elsewhere (reading a schema or stored content). */
    void putAttribute(DfStructuredDataTypeAttribute a, String storageName) throws SDTAttributeAlreadyExistsException {
        if (attributes.containsKey(a.getName())) {
            throw new SDTAttributeAlreadyExistsException(name, a.getName());
        }
        attributes.put(a.getName(), a);
        if (storageName != null) storage.put(a.getName(), storageName);
        else storage.assign(a.getName());
    }

    public void replaceAttributeValues(IDfStructuredDataTypeAttribute attr)
            throws SDTAttributeNotFoundException, InvalidPrimitiveTypeValueException {
        DfStructuredDataTypeAttribute a = attributes.get(attr.getName());
        if (a == null) throw new SDTAttributeNotFoundException(name, attr.getName());
        a.set(attr.getDisplayName(), attr.getDescription(), attr.getType(), attr.getDefaultValue(),
                attr.isReportable(), attr.isSearchable(), attr.isRepeating());
        if (attr.getType() == IDfPrimitiveType.STRING && attr.getMaxLength() > 0) a.setMaxLength(attr.getMaxLength());
    }

    public void removeAllAttributes() {
        attributes.clear();
        storage.clear();
    }

    public String toString() {
        return displayName == null || displayName.length() == 0 ? name : displayName;
    }
}
