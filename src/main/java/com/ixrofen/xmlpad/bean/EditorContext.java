package com.ixrofen.xmlpad.bean;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * An editor context is the result of a document parsing (on each loading and modification).
 * This context is availble into any EditorState
 */
public interface EditorContext {

    /**
     * Notify an action control error
     * 
     * @param category
     * @param code 
     */
    public void notifyError( String category, int code );

    /**
     * Notify no error during the action parsing
     */
    public void notifyNoError();

    /**
     * Notify the user location 
     * @param node
     */
    public void notifyLocation( SimpleNode node );
}
