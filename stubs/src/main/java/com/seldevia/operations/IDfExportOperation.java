// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.operations;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/** Writes the content of objects to local files. */
public interface IDfExportOperation {
    void setSession(IDfSession session);

    void disableRegistryUpdates(boolean disable);

    IDfExportNode add(IDfPersistentObject object) throws DfException;

    boolean execute() throws DfException;

    /** The IDfExportNode of each object added. */
    IDfList getNodes() throws DfException;

    /** The IDfOperationError of each failure. */
    IDfList getErrors() throws DfException;
}
