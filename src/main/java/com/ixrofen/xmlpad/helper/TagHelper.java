package com.ixrofen.xmlpad.helper;

/**
 * Offers the tags that may be typed at the current location of the document, as the grammar
 * (DTD or RelaxNG) of the document allows.
 */
public interface TagHelper {

    /**
     * @param location the path of the current element, e.g. "a/b/c"; null for the document start
     */
    public void setLocation(String location);

    /**
     * @return the tags offered at the current location, or null when none are known
     */
    public TagDescriptor[] getTags();

    /**
     * Adds a tag to the offered ones.
     */
    public void addTag(String tagName, AttDescriptor[] attDescriptor, boolean hasChild);
}
