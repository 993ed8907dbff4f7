// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** An object kept in the repository. */
public interface IDfPersistentObject extends IDfTypedObject {
    IDfId getObjectId() throws DfException;

    IDfType getType() throws DfException;

    String getTypeName() throws DfException;

    IDfSession getSession();

    void save() throws DfException;

    void destroy() throws DfException;

    /** Reads the object again from the repository, dropping unsaved changes. */
    boolean fetch(String typeNameIgnored) throws DfException;
}
