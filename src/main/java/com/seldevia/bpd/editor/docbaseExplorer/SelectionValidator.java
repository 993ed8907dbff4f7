/*
 * Accepts every selection: validateSelection always returns true.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

public class SelectionValidator
{       
    public SelectionValidator()
    {
    }
    
    public boolean validateSelection()
    {
        return true;
    }
    
}
