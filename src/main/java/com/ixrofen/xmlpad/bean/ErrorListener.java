package com.ixrofen.xmlpad.bean;

/**
 * A control error listener to log some information on editor-bean action failure
 */
public interface ErrorListener {

    /**
     * Notify an action control error
     * 
     * @param code
     * @param operation 
     */
    public void notifyError( int code, String operation );

    /**
     * Notify no error during the action control
     */
    public void notifyNoError();
}
