package com.ixrofen.xmlpad.helper;

/**
 * A tag a tag helper offers: its name, the attributes proposed with it, and whether it has child
 * content.
 */
public class TagDescriptor {

    private final String name;
    private final AttDescriptor[] attributes;
    private final boolean hasChild;

    public TagDescriptor(String name, AttDescriptor[] attributes, boolean hasChild) {
        this.name = name;
        this.attributes = attributes;
        this.hasChild = hasChild;
    }

    public String getName() {
        return name;
    }

    public AttDescriptor[] getAttributes() {
        return attributes;
    }

    public boolean hasChild() {
        return hasChild;
    }

    public String toString() {
        return name;
    }
}
