// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import java.util.HashMap;
import java.util.Map;

/** Keeps one identity and one shared session per repository. */
public class DfSessionManagerImpl implements IDfSessionManager {
    private final Map<String, IDfLoginInfo> identities = new HashMap<String, IDfLoginInfo>();
    private final Map<String, IDfSession> sessions = new HashMap<String, IDfSession>();

    public void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfException {
        identities.put(docbase, loginInfo);
        sessions.remove(docbase);
    }

    public IDfLoginInfo getIdentity(String docbase) {
        return identities.get(docbase);
    }

    public void clearIdentity(String docbase) {
        identities.remove(docbase);
        sessions.remove(docbase);
    }

    public IDfSession getSession(String docbase) throws DfException {
        IDfSession s = sessions.get(docbase);
        if (s == null || !s.isConnected()) {
            s = newSession(docbase);
            sessions.put(docbase, s);
        }
        return s;
    }

    public IDfSession newSession(String docbase) throws DfException {
        IDfLoginInfo li = identities.get(docbase);
        if (li == null) {
            throw new DfException("No identity set for repository " + docbase);
        }
        return DfSessionImpl.login(docbase, li, this);
    }

    public void release(IDfSession session) {
        // sessions stay open for reuse until the identity changes
    }
}
