// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

/** An SDT attribute; the default value is checked against the type. */
public class DfStructuredDataTypeAttribute implements IDfStructuredDataTypeAttribute {
    /** Length of a string attribute when none is set. */
    public static final int DEFAULT_MAX_LENGTH = 255;

    private final String name;
    private String displayName;
    private String description;
    private IDfPrimitiveType type;
    private Object defaultValue;
    private boolean reportable;
    private boolean searchable;
    private boolean repeating;
    private int maxLength = DEFAULT_MAX_LENGTH;

    public DfStructuredDataTypeAttribute(String name, String displayName, String description,
            IDfPrimitiveType type, Object defaultValue, boolean reportable, boolean searchable,
            boolean repeating) throws InvalidPrimitiveTypeValueException {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("An attribute needs a name");
        }
        if (type == null) {
            throw new IllegalArgumentException("Attribute " + name + " needs a type");
        }
        this.name = name;
        set(displayName, description, type, defaultValue, reportable, searchable, repeating);
    }

    /** Sets everything but the name, after checking the default value against the type. */
    void set(String displayName, String description, IDfPrimitiveType type, Object defaultValue,
            boolean reportable, boolean searchable, boolean repeating) throws InvalidPrimitiveTypeValueException {
        IDfPrimitiveType base = type.getBaseType();
        if (!base.accepts(defaultValue)) {
            throw new InvalidPrimitiveTypeValueException(base, defaultValue);
        }
        if (defaultValue instanceof Number && base == IDfPrimitiveType.INT) {
            defaultValue = Integer.valueOf(((Number) defaultValue).intValue());
        }
        this.displayName = displayName == null || displayName.length() == 0 ? lastToken(name) : displayName;
        this.description = description == null ? "" : description;
        this.type = base;
        this.defaultValue = defaultValue;
        this.reportable = reportable;
        this.searchable = searchable;
        this.repeating = repeating || type.isRepeating();
    }

    static String lastToken(String name) {
        int i = name.lastIndexOf('/');
        return i < 0 ? name : name.substring(i + 1);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public IDfPrimitiveType getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isReportable() {
        return reportable;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("Length of attribute " + name + " must be positive: " + maxLength);
        }
        this.maxLength = maxLength;
    }

    public String toString() {
        return displayName;
    }
}
