// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.client.impl.DfSessionImpl;
import com.seldevia.fc.client.impl.DfSessionManagerImpl;
import com.seldevia.fc.client.impl.Docbase;
import com.seldevia.fc.client.license.ILicenseManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.registry.ClientRegistry;
import com.seldevia.registry.IDfClientRegistry;

/** The client: sessions, the repositories it can reach, its settings and services. */
public class DfClient implements IDfClient {
    public static final String VERSION = "6.7.0.0";
    private static final DfClient INSTANCE = new DfClient();
    private final ClientConfig config = new ClientConfig();
    private final IDfClientRegistry registry = new ClientRegistry();

    protected DfClient() {
    }

    public static IDfClient getLocalClient() {
        return INSTANCE;
    }

    public static DfClient getInstance() {
        return INSTANCE;
    }

    public static String getDFCVersion() {
        return VERSION;
    }

    public IDfSessionManager newSessionManager() {
        return new DfSessionManagerImpl();
    }

    public IDfSession newSession(String docbase, IDfLoginInfo loginInfo) throws DfException {
        DfSessionManagerImpl m = new DfSessionManagerImpl();
        m.setIdentity(docbase, loginInfo);
        return m.getSession(docbase);
    }

    public IDfDocbaseMap getDocbaseMap() throws DfException {
        final java.util.List<String> names = Docbase.names();
        return new IDfDocbaseMap() {
            public int getDocbaseCount() {
                return names.size();
            }

            public String getDocbaseName(int index) {
                return names.get(index);
            }

            /** The server entry of a repository: its name, host and logon support. */
            public IDfTypedObject getServerMapByName(String docbaseName) throws DfException {
                if (!names.contains(docbaseName)) {
                    throw new DfException("No repository named " + docbaseName);
                }
                ClientConfig map = new ClientConfig();
                map.setString("r_docbase_name", docbaseName);
                map.setString("r_host_name", "localhost");
                map.setString("r_server_version", DfSessionImpl.SERVER_VERSION);
                map.setString("i_logon_support", "");
                return map;
            }
        };
    }

    public IDfTypedObject getClientConfig() {
        return config;
    }

    public IDfClientRegistry getClientRegistry() {
        return registry;
    }

    /** The licence manager refuses every licence. */
    public ILicenseManager getLicenseManager() {
        return new ILicenseManager() {
            public String getLicense(String product, String version, String user, String docbase) throws DfException {
                throw new DfException("No licence for " + product + " " + version + " is available to " + user + " in " + docbase);
            }
        };
    }

    /**
     * A service by its interface name: the class named like the interface without its leading
     * "I", in the same package or its "impl" package, made with the session manager (or with no
     * arguments).
     */
    public IDfService newService(String serviceName, IDfSessionManager manager) throws DfServiceException {
        int dot = serviceName.lastIndexOf('.');
        String pkg = serviceName.substring(0, dot + 1);
        String simple = serviceName.substring(dot + 1);
        String base = simple.startsWith("I") ? simple.substring(1) : simple;
        for (String cls : new String[] { pkg + base, pkg + "impl." + base }) {
            try {
                Class<?> c = Class.forName(cls);
                Object o;
                try {
                    o = c.getConstructor(IDfSessionManager.class).newInstance(manager);
                } catch (NoSuchMethodException e) {
                    o = c.getConstructor().newInstance();
                }
                if (o instanceof IDfService) {
                    return (IDfService) o;
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // try the next name
            }
        }
        throw new DfServiceException("No service " + serviceName + " is available");
    }

    /** Client settings: named single values. */
    static final class ClientConfig extends com.seldevia.fc.client.impl.TypedValues {
        ClientConfig() {
            super(com.seldevia.fc.client.impl.Record.empty());
        }

        protected int typeOf(String attr) {
            return com.seldevia.fc.common.IDfDataType.DF_STRING;
        }

        protected boolean declared(String attr) {
            return false;
        }
    }
}
