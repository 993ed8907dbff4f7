package com.seldevia.bpd.common;

/**
 * An editor exception that can be chained to further exceptions.
 */

public interface IEditorException {

    /**
     * The count includes this exception itself.
     */
    public int getCount() ;

    /**
     * Null marks the end of the chain.
     */
    public IEditorException getNextException() ;
}
