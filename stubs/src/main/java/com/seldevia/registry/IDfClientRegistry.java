// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** The client's record of objects checked out to local files, and its settings registry. */
public interface IDfClientRegistry {
    IDfCheckedOutObject getCheckedOutObjectById(IDfId id) throws DfException;

    void removeCheckedOutObject(IDfCheckedOutObject object) throws DfException;

    IDfRegistry getRegistry() throws DfException;
}
