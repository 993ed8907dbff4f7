// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

public interface IDfClient {
    IDfSessionManager newSessionManager();

    IDfSession newSession(String docbase, IDfLoginInfo loginInfo) throws DfException;

    IDfDocbaseMap getDocbaseMap() throws DfException;

    IDfTypedObject getClientConfig() throws DfException;

    com.seldevia.registry.IDfClientRegistry getClientRegistry();
}
