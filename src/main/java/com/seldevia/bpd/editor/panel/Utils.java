/*
 * Static helpers that read the SessionConfigMgr from EditorClassFactory: one returns its docbase
 * name, the other builds a session manager for that docbase.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bps.utils.DocbaseUtils;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

/**
 * Some helpful methods
 *
 */
public class Utils {
    public static IDfSessionManager getDesignerSessionManager() throws EditorException, DfException {
        SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
        String loginUser = scm.getLoginUserOSName();
        // The login ticket goes to createIDfSessionManager together with the OS user name, so no
        // password is read here.
        String ticket = scm.getLoginTicket();
        return DocbaseUtils.createIDfSessionManager(scm.getDocbaseName(), loginUser, ticket);
    }

    public static String getDesignerDocbase() {
        SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
        return scm.getDocbaseName();
    }
}
