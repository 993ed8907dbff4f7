// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfAuditTrailManager;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A session of one user in one repository; the server side runs in this process. */
public class DfSessionImpl implements IDfSession {
    public static final String SERVER_VERSION = "7.0.0.0 Linux.Memory";
    /** Each ticket made in this process, with the user@repository it was made for. */
    private static final Map<String, String> TICKETS = new HashMap<String, String>();

    final Docbase db;
    final String user;
    private final IDfSessionManager manager;
    private boolean connected = true;

    private DfSessionImpl(Docbase db, String user, IDfSessionManager manager) {
        this.db = db;
        this.user = user;
        this.manager = manager;
    }

    /** Logs in: the user must exist, be active, and give its password (or a ticket made in this process for it in this repository). */
    public static DfSessionImpl login(String docbase, IDfLoginInfo login, IDfSessionManager manager) throws DfException {
        if (login == null || login.getUser() == null || login.getUser().length() == 0) {
            throw new DfException("No user name given for repository " + docbase);
        }
        Docbase db = Docbase.open(docbase);
        Record user = db.user(login.getUser());
        String password = login.getPassword() == null ? "" : login.getPassword();
        if (user == null || !(hash(password).equals(user.first("user_password")) || (user.first("user_name") + "@" + db.name).equals(TICKETS.get(password)))) {
            throw new DfException("Authentication failed for user " + login.getUser() + " in repository " + docbase);
        }
        if (!"0".equals(user.first("user_state"))) {
            throw new DfException("The user " + login.getUser() + " is not active");
        }
        return new DfSessionImpl(db, user.first("user_name"), manager);
    }

    /** How passwords are kept in the store. */
    public static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder("sha256:");
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void check() throws DfException {
        if (!connected) {
            throw new DfException("The session is disconnected");
        }
    }

    /** A client object for a record: processes and activities get their own classes. */
    DfPersistentObject wrap(Record r) {
        String cls = db.isTypeOf(r.type, "dm_process") ? "com.seldevia.bpm.DfProcessEx"
            : db.isTypeOf(r.type, "dm_activity") ? "com.seldevia.bpm.DfActivityEx" : null;
        if (cls != null) {
            try {
                Constructor<?> c = Class.forName(cls).getConstructor(IDfSession.class, Record.class);
                return (DfPersistentObject) c.newInstance(this, r);
            } catch (ReflectiveOperationException | LinkageError e) {
                return cls.endsWith("ProcessEx") ? new DfProcess(this, r) : new com.seldevia.fc.client.DfActivity(this, r);
            }
        }
        return new DfPersistentObject(this, r);
    }

    boolean isMember(String group) {
        return isMember(group, new HashSet<String>());
    }

    private boolean isMember(String group, Set<String> seen) {
        if (!seen.add(group)) {
            return false;
        }
        for (Record r : db.all()) {
            if (r.type.equals("dm_group") && group.equals(r.first("group_name"))) {
                if (r.all("users_names").contains(user)) {
                    return true;
                }
                for (String g : r.all("groups_names")) {
                    if (isMember(g, seen)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public IDfCollection query(String dql) throws DfException {
        check();
        return Dql.run(this, dql);
    }

    // ---------------------------------------------------------------- IDfSession

    public String getDocbaseName() {
        return db.name;
    }

    public String getDocbaseOwnerName() {
        Record cfg = config();
        return cfg == null ? "dmadmin" : cfg.first("owner_name");
    }

    public String getLoginUserName() {
        return user;
    }

    public String getLoginTicket() throws DfException {
        check();
        String ticket = "DM_TICKET=" + Base64.getEncoder().encodeToString((user + "@" + db.name + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        TICKETS.put(ticket, user + "@" + db.name);
        return ticket;
    }

    public String getServerVersion() {
        return SERVER_VERSION;
    }

    public IDfSessionManager getSessionManager() {
        return manager;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAdopted() {
        return false;
    }

    public void disconnect() {
        connected = false;
    }

    public IDfPersistentObject getObject(IDfId id) throws DfException {
        check();
        Record r = id == null ? null : db.get(id.getId());
        if (r == null) {
            throw new DfException("The object " + id + " does not exist in repository " + db.name);
        }
        return wrap(r.copy());
    }

    public IDfPersistentObject getObjectByPath(String path) throws DfException {
        check();
        Record f = db.folderByPath(path);
        if (f != null) {
            return wrap(f.copy());
        }
        String p = Docbase.normalise(path);
        int slash = p.lastIndexOf('/');
        Record parent = slash <= 0 ? null : db.folderByPath(p.substring(0, slash));
        if (parent != null) {
            for (Record r : db.all()) {
                if (r.all("i_folder_id").contains(parent.id) && p.substring(slash + 1).equals(r.first("object_name"))
                    && r.all("r_version_label").contains("CURRENT")) {
                    return wrap(r.copy());
                }
            }
        }
        return null;
    }

    /** The first object a "type where ..." qualification finds, or null. */
    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException {
        IDfCollection c = query("select r_object_id from " + qualification);
        try {
            return c.next() ? getObject(c.getId("r_object_id")) : null;
        } finally {
            c.close();
        }
    }

    public IDfFolder getFolderByPath(String path) throws DfException {
        check();
        Record f = db.folderByPath(path);
        return f == null ? null : (IDfFolder) wrap(f.copy());
    }

    public IDfPersistentObject newObject(String typeName) throws DfException {
        check();
        if (db.type(typeName) == null) {
            throw new DfException("Unknown type " + typeName);
        }
        Record r = new Record(db.newId(typeName), db.type(typeName).name);
        db.initialise(r, user);
        return wrap(r);
    }

    public IDfType getType(String typeName) throws DfException {
        check();
        TypeDef t = db.type(typeName);
        return t == null ? null : (IDfType) wrap(db.get(t.recordId).copy());
    }

    public IDfUser getUser(String userName) throws DfException {
        check();
        Record r = db.user(userName == null ? user : userName);
        return r == null ? null : (IDfUser) wrap(r.copy());
    }

    private Record config() {
        for (Record r : db.all()) {
            if (r.type.equals("dm_docbase_config")) {
                return r;
            }
        }
        return null;
    }

    public IDfTypedObject getDocbaseConfig() throws DfException {
        check();
        Record cfg = config();
        return cfg == null ? null : wrap(cfg.copy());
    }

    /** Audit registrations are dmi_registry objects (registered_id, event, user_name). */
    public IDfAuditTrailManager getAuditTrailManager() {
        return new IDfAuditTrailManager() {
            public void registerEvent(IDfId objectId, String event) throws DfException {
                if (getObjectByQualification("dmi_registry where registered_id = '" + objectId.getId() + "' and event = '"
                    + event.replace("'", "''") + "'") == null) {
                    IDfPersistentObject reg = newObject("dmi_registry");
                    reg.setId("registered_id", objectId);
                    reg.setString("event", event);
                    reg.setString("user_name", user);
                    reg.save();
                }
            }

            public void unregisterEvent(IDfId objectId, String event) throws DfException {
                IDfPersistentObject reg;
                while ((reg = getObjectByQualification("dmi_registry where registered_id = '" + objectId.getId() + "' and event = '"
                    + event.replace("'", "''") + "'")) != null) {
                    reg.destroy();
                }
            }
        };
    }

    /** Server methods: GET_TYPE_NLS_INFO gives one row with the type names and their labels. */
    public IDfCollection apply(String objectId, String method, IDfList args, IDfList dataTypes, IDfList values) throws DfException {
        check();
        if (!"GET_TYPE_NLS_INFO".equalsIgnoreCase(method)) {
            throw new DfException("Unknown server method " + method);
        }
        Record row = new Record(null, "");
        List<String> names = row.edit("type_name");
        List<String> labels = row.edit("label_text");
        for (TypeDef t : db.types()) {
            names.add(t.name);
            labels.add(Dql.label(t.name));
        }
        List<Record> rows = new ArrayList<Record>();
        rows.add(row);
        return new DfCollectionImpl(rows, null);
    }

    public void beginTrans() throws DfException {
        check();
        if (db.inTrans()) {
            throw new DfException("A transaction is open already");
        }
        db.beginTrans();
    }

    public void commitTrans() throws DfException {
        db.endTrans(true);
    }

    public void abortTrans() throws DfException {
        db.endTrans(false);
    }

    public boolean isTransactionActive() {
        return db.inTrans();
    }
}
