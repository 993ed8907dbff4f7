package com.ixrofen.xmlpad.bean;

/**
 * An interface to catch the user location from the tree view
 */
public interface TreeLocationListener {

    /**
     * @return the current path location into the tree structure
     */
    public String[] getLocation();
}
