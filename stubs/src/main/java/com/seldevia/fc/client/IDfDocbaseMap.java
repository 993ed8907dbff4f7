// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** The repositories the client can reach. */
public interface IDfDocbaseMap {
    int getDocbaseCount() throws DfException;

    String getDocbaseName(int index) throws DfException;

    IDfTypedObject getServerMapByName(String docbaseName) throws DfException;
}
