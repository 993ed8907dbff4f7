package com.ixrofen.xmlpad.helper;

/**
 * An attribute proposed with a tag: its name and default value (null for none).
 */
public class AttDescriptor {

    private final String name;
    private final String defaultValue;

    public AttDescriptor(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String toString() {
        return name;
    }
}
