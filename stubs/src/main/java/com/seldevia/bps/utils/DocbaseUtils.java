// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Repository helpers of the integration services: session managers and the services' modules. */
public class DocbaseUtils {

    /** Module names and the classes that implement them. */
    private static final Map<String, String> MODULES = new HashMap<String, String>();

    static {
        MODULES.put("WQSkillsDesignModule", "com.seldevia.bpd.editor.wqskills.WQSkillsActivityPanel");
    }

    /** A session manager holding the identity (user and password or login ticket) for the repository. */
    public static IDfSessionManager createIDfSessionManager(String docbaseName, String userName, String password)
            throws DfException {
        IDfSessionManager manager = DfClient.getLocalClient().newSessionManager();
        manager.setIdentity(docbaseName, new DfLoginInfo(userName, password));
        return manager;
    }

    /**
     * A new instance of the named module: a module the integration services know by name, or a
     * class named by its full name. Throws DfException when there is no such module.
     */
    public static Object newModule(String docbaseName, String moduleName, IDfSessionManager sessionManager)
            throws DfException {
        String className = MODULES.containsKey(moduleName) ? MODULES.get(moduleName) : moduleName;
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new DfException("No module named " + moduleName + " in repository " + docbaseName);
        }
        catch (ReflectiveOperationException e) {
            throw new DfException("Cannot create module " + moduleName + ": " + e, e);
        }
    }

    /** Runs a DQL statement in the session; the caller closes the collection. */
    public static IDfCollection executeQuery(IDfSession session, String dql, int queryType) throws DfException {
        return new DfQuery(dql).execute(session, queryType);
    }
}
