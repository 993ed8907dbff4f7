/*
 * Opens a repository session for one docbase from a user name and password, using the local client
 * and a new session manager on every call.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;

public class SessionUtils
{
    public static IDfSession getSession(String docbaseName, String userName, String password) throws DfException
    {
        IDfSession session = null;
        
        // A null argument returns null without touching the client, and a null local client also
        // yields null. A DfException from the session manager propagates to the caller.
        if(docbaseName == null || userName == null || password == null)
            return session;
        
        IDfClient client = DfClient.getLocalClient( );
         
        if(client != null)
        {      
            DfLoginInfo li_loginInfoObj = new DfLoginInfo( userName, password );
            IDfSessionManager sessionMgr = client.newSessionManager( );
            sessionMgr.setIdentity( docbaseName, li_loginInfoObj );
            session = sessionMgr.getSession( docbaseName );
        }
        return session;
    }
}
