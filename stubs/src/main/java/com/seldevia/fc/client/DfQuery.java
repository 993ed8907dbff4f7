// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.client.impl.DfSessionImpl;

public class DfQuery implements IDfQuery {
    private String dql;

    public DfQuery() {
    }

    public DfQuery(String dql) {
        this.dql = dql;
    }

    public void setDQL(String dql) {
        this.dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException {
        if (session == null) {
            throw new DfException("No session to run the query in");
        }
        return ((DfSessionImpl) session).query(dql);
    }
}
