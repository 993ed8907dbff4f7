/*
 * Unchecked exception carrying only a message, so throwers need no throws clause.
 */
package com.seldevia.bpd.editor.panel;

@SuppressWarnings( "serial" )
public class InvalidPropertyForObjectException extends RuntimeException {

    public InvalidPropertyForObjectException( String s ) {
        super( s );
    }
}
