// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** A folder or cabinet. */
public interface IDfFolder extends IDfSysObject {
    String getFolderPath(int index) throws DfException;
}
