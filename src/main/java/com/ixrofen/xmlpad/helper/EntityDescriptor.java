package com.ixrofen.xmlpad.helper;

/**
 * A parsed entity: its name and replacement value.
 */
public class EntityDescriptor {

    private final String name;
    private final String value;

    public EntityDescriptor(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The reference as typed in a document, e.g. "&amp;copy;".
     */
    public String toString() {
        return "&" + name + ";";
    }
}
