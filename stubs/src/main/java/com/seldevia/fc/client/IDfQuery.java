// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** A DQL statement to run in a session. */
public interface IDfQuery {
    int DF_READ_QUERY = 0;
    int READ_QUERY = DF_READ_QUERY;

    void setDQL(String dql);

    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
