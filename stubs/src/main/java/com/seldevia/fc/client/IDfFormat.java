// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfFormat extends IDfPersistentObject {
    String getName() throws DfException;

    String getDOSExtension() throws DfException;
}
