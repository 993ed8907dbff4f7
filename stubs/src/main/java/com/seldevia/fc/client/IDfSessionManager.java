// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/** Hands out sessions for the identities set per repository. */
public interface IDfSessionManager {
    void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfException;

    IDfLoginInfo getIdentity(String docbase);

    void clearIdentity(String docbase);

    IDfSession getSession(String docbase) throws DfException;

    IDfSession newSession(String docbase) throws DfException;

    void release(IDfSession session);
}
