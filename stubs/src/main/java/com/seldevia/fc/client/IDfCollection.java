// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** The rows a query returns, read one at a time. */
public interface IDfCollection extends IDfTypedObject {

    boolean next() throws DfException;

    void close() throws DfException;

}
