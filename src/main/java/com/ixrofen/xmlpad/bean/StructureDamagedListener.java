package com.ixrofen.xmlpad.bean;

/**
 * A simple interface to notify that all nodes in the tree structure are 
 * in an inconsistent state
 */
public interface StructureDamagedListener {

    /**
     * Called with no details, so listeners must treat every tree node as stale.
     */
    public void notifyStructureChanged();
}
