// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.registry;

import com.seldevia.fc.client.impl.Docbase;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The client registry, kept in client-registry.properties in the repository store's folder:
 * "checkout.&lt;id&gt;" gives the local file of a checked-out object, "&lt;key&gt;/&lt;name&gt;" a setting.
 */
public class ClientRegistry implements IDfClientRegistry {
    private File file() {
        return new File(Docbase.root(), "client-registry.properties");
    }

    private Properties read() throws DfException {
        Properties p = new Properties();
        if (file().isFile()) {
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            } catch (IOException e) {
                throw new DfException("Cannot read the client registry: " + e.getMessage(), e);
            }
        }
        return p;
    }

    public IDfCheckedOutObject getCheckedOutObjectById(IDfId id) throws DfException {
        final String objectId = id.getId();
        final String path = read().getProperty("checkout." + objectId);
        if (path == null) {
            return null;
        }
        return new IDfCheckedOutObject() {
            public String getObjectId() {
                return objectId;
            }

            public String getFilePath() {
                return path;
            }
        };
    }

    public void removeCheckedOutObject(IDfCheckedOutObject object) throws DfException {
        Properties p = read();
        p.remove("checkout." + object.getObjectId());
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, "client registry");
        } catch (IOException e) {
            throw new DfException("Cannot write the client registry: " + e.getMessage(), e);
        }
    }

    public IDfRegistry getRegistry() throws DfException {
        final Properties p = read();
        return new IDfRegistry() {
            private String key = "";

            public void openKey(String k) {
                key = k;
            }

            public String getStringValue(String name) throws DfException {
                String v = p.getProperty(key + "/" + name);
                if (v == null) {
                    throw new DfException("No value " + name + " under " + key + " in the client registry");
                }
                return v;
            }
        };
    }
}
