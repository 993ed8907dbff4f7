// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfPersistentObjectInternal {
    /** Attaches the named aspect to the object and returns the object with the aspect. */
    IDfPersistentObject attachAspect(String aspectName) throws DfException;
}
