// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.bpm.IDfModuleConfig;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfVersionLabels;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfPersistentObjectInternal;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfRelationType;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A repository object as the client sees it: a working copy of the stored record, written back
 * by save(). One class serves every object type except processes and activities (see DfProcess
 * and DfActivity), so the callers' casts to the type interfaces work.
 */
public class DfPersistentObject extends TypedValues implements IDfSysObject, IDfFolder, IDfDocument, IDfACL,
    IDfUser, IDfGroup, IDfAliasSet, IDfRelation, IDfRelationType, IDfType, IDfFormat, IDfWorkflow,
    IDfModuleConfig, ISysObject, IDfPersistentObjectInternal {

    protected final DfSessionImpl session;
    protected final Docbase db;
    private boolean isNew;

    public DfPersistentObject(IDfSession session, Record record) {
        super(record);
        this.session = (DfSessionImpl) session;
        this.db = this.session.db;
        this.isNew = db.get(record.id) == null;
    }

    TypeDef typeDef() {
        return db.type(rec.type);
    }

    protected int typeOf(String attr) {
        return Docbase.dataType(typeDef(), attr);
    }

    protected boolean declared(String attr) {
        TypeDef t = typeDef();
        return t != null && t.attr(attr) != null;
    }

    boolean isSys() {
        return db.isTypeOf(rec.type, "dm_sysobject");
    }

    protected void changing(String attr) throws DfException {
        if (isSys() && !isNew && isTrue(rec.first("r_immutable_flag")) && !attr.startsWith("r_") && !attr.startsWith("i_")
            && !attr.startsWith("a_")) {
            throw new DfException("The object " + rec.id + " is an immutable version and cannot be changed");
        }
    }

    private static boolean isTrue(String s) {
        return com.seldevia.fc.common.DfValue.parseBoolean(s);
    }

    String str(String attr) {
        String v = rec.first(attr);
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- persistent object

    public IDfId getObjectId() {
        return new DfId(rec.id);
    }

    public IDfType getType() throws DfException {
        return session.getType(rec.type);
    }

    public String getTypeName() {
        return rec.type;
    }

    public IDfSession getSession() {
        return session;
    }

    public void save() throws DfException {
        store(false);
    }

    /** Writes the working copy; checked-out sysobjects are unlocked unless keepLock. */
    protected void store(boolean keepLock) throws DfException {
        session.check();
        if (isSys()) {
            String owner = str("r_lock_owner");
            if (owner.length() > 0 && !owner.equals(session.user)) {
                throw new DfException("The object " + rec.id + " is checked out by " + owner);
            }
            if (!keepLock) {
                rec.set("r_lock_owner", "");
                rec.set("r_lock_date", "");
            }
            rec.set("r_modify_date", new DfTime(new Date()).asString(null));
            rec.set("r_modifier", session.user);
            rec.set("r_content_size", String.valueOf(rec.content == null ? 0 : rec.content.length));
            if (db.isTypeOf(rec.type, "dm_folder")) {
                updateFolderPaths();
            }
        }
        beforeSave();
        db.put(rec);
        isNew = false;
    }

    /** Hook for subclasses, run before the record is written. */
    protected void beforeSave() throws DfException {
    }

    private void updateFolderPaths() throws DfException {
        List<String> old = new ArrayList<String>(rec.all("r_folder_path"));
        List<String> paths = rec.edit("r_folder_path");
        paths.clear();
        if (rec.all("i_folder_id").isEmpty()) {
            paths.add("/" + str("object_name"));
        } else {
            for (String parent : rec.all("i_folder_id")) {
                Record p = db.get(parent);
                if (p == null) {
                    throw new DfException("No folder " + parent);
                }
                paths.add(p.first("r_folder_path") + "/" + str("object_name"));
            }
        }
        if (!isNew && !old.isEmpty() && !old.get(0).equals(paths.get(0))) {
            for (Record r : db.all()) {
                if (r.all("i_folder_id").contains(rec.id) && db.isTypeOf(r.type, "dm_folder")) {
                    DfPersistentObject child = session.wrap(r.copy());
                    child.store(true);
                }
            }
        }
    }

    public void destroy() throws DfException {
        session.check();
        if (isSys()) {
            String owner = str("r_lock_owner");
            if (owner.length() > 0 && !owner.equals(session.user)) {
                throw new DfException("The object " + rec.id + " is checked out by " + owner);
            }
            if (db.isTypeOf(rec.type, "dm_folder")) {
                for (Record r : db.all()) {
                    if (r.all("i_folder_id").contains(rec.id)) {
                        throw new DfException("The folder " + str("object_name") + " is not empty");
                    }
                }
            }
        }
        for (Record r : db.all()) {
            if (r.type.equals("dm_relation") && (rec.id.equals(r.first("parent_id")) || rec.id.equals(r.first("child_id")))) {
                db.remove(r.id);
            }
        }
        db.remove(rec.id);
        // the CURRENT label of a destroyed version passes to the version it was checked in from
        Record antecedent = db.get(str("i_antecedent_id"));
        if (antecedent != null && rec.all("r_version_label").contains("CURRENT")) {
            antecedent.edit("r_version_label").add("CURRENT");
            db.put(antecedent);
        }
        isNew = true;
    }

    public boolean fetch(String typeNameIgnored) throws DfException {
        Record stored = db.get(rec.id);
        if (stored == null) {
            throw new DfException("The object " + rec.id + " does not exist");
        }
        rec = stored.copy();
        return true;
    }

    public IDfPersistentObject attachAspect(String aspectName) throws DfException {
        rec.set("r_aspect_name", aspectName);
        return this;
    }

    // ---------------------------------------------------------------- sysobject

    public String getObjectName() {
        return str("object_name");
    }

    public void setObjectName(String name) throws DfException {
        setString("object_name", name);
    }

    public String getTitle() {
        return str("title");
    }

    public void setTitle(String title) throws DfException {
        setString("title", title);
    }

    public String getSubject() {
        return str("subject");
    }

    public void setSubject(String subject) throws DfException {
        setString("subject", subject);
    }

    public String getOwnerName() {
        return str("owner_name");
    }

    public void setOwnerName(String owner) throws DfException {
        setString("owner_name", owner);
    }

    public String getCreatorName() {
        return str("r_creator_name");
    }

    public String getSpecialApp() {
        return str("a_special_app");
    }

    public void setSpecialApp(String app) throws DfException {
        setString("a_special_app", app);
    }

    public int getKeywordsCount() {
        return rec.all("keywords").size();
    }

    public String getKeywords(int index) throws DfException {
        return getRepeatingString("keywords", index);
    }

    public void setKeywords(int index, String keyword) throws DfException {
        setRepeatingString("keywords", index, keyword);
    }

    public ByteArrayInputStream getContent() throws DfException {
        if (rec.content == null) {
            throw new DfException("The object " + rec.id + " has no content");
        }
        return new ByteArrayInputStream(rec.content);
    }

    public ByteArrayInputStream getContentEx(String format, int page) throws DfException {
        if (page > 0 || rec.pages.containsKey(0) && format != null && format.length() > 0 && !format.equals(rec.format)) {
            Object[] p = rec.pages.get(page);
            if (p == null || (format != null && format.length() > 0 && !format.equals(p[0]))) {
                throw new DfException("The object " + rec.id + " has no content page " + page + " in format " + format);
            }
            return new ByteArrayInputStream((byte[]) p[1]);
        }
        if (format != null && format.length() > 0 && !format.equals(rec.format)) {
            throw new DfException("The object " + rec.id + " has no content in format " + format);
        }
        return getContent();
    }

    public boolean setContent(ByteArrayOutputStream content) throws DfException {
        changing("content");
        rec.content = content == null ? null : content.toByteArray();
        if (rec.format == null || rec.format.length() == 0) {
            rec.format = str("a_content_type");
        }
        return true;
    }

    public boolean setContentEx(ByteArrayOutputStream content, String format, int page) throws DfException {
        if (page > 0 || rec.content != null && format != null && !format.equals(rec.format)) {
            // Further pages, and page 0 in another format than the main content's, are kept
            // beside the main content (page 0), each in its own format.
            changing("content");
            rec.pages.put(page, new Object[] {format == null ? "" : format, content == null ? new byte[0] : content.toByteArray()});
            return true;
        }
        setContentType(format);
        return setContent(content);
    }

    public String getContentType() {
        return str("a_content_type");
    }

    public void setContentType(String format) throws DfException {
        rec.format = format == null ? "" : format;
        rec.set("a_content_type", rec.format);
    }

    public IDfFormat getFormat() throws DfException {
        for (Record r : db.all()) {
            if (r.type.equals("dm_format") && str("a_content_type").equals(r.first("name"))) {
                return session.wrap(r.copy());
            }
        }
        return null;
    }

    Record folder(String pathOrId) throws DfException {
        Record f = DfId.isObjectId(pathOrId) ? db.get(pathOrId) : db.folderByPath(pathOrId);
        if (f == null || !db.isTypeOf(f.type, "dm_folder")) {
            throw new DfException("No folder " + pathOrId);
        }
        return f;
    }

    public void link(String folderPathOrId) throws DfException {
        Record f = folder(folderPathOrId);
        if (!rec.all("i_folder_id").contains(f.id)) {
            rec.edit("i_folder_id").add(f.id);
        }
    }

    public void unlink(String folderPathOrId) throws DfException {
        rec.edit("i_folder_id").remove(folder(folderPathOrId).id);
    }

    public int getFolderIdCount() {
        return rec.all("i_folder_id").size();
    }

    public IDfId getFolderId(int index) throws DfException {
        return getRepeatingId("i_folder_id", index);
    }

    public String getFolderPath(int index) throws DfException {
        return getRepeatingString("r_folder_path", index);
    }

    public IDfId getChronicleId() {
        return new DfId(str("i_chronicle_id"));
    }

    public int getVersionLabelCount() {
        return rec.all("r_version_label").size();
    }

    public String getVersionLabel(int index) throws DfException {
        return getRepeatingString("r_version_label", index);
    }

    public String getImplicitVersionLabel() {
        return str("r_version_label");
    }

    /** The stored versions of this object's chronicle. */
    List<Record> versions() {
        List<Record> list = new ArrayList<Record>();
        for (Record r : db.all()) {
            if (str("i_chronicle_id").equals(r.first("i_chronicle_id"))) {
                list.add(r);
            }
        }
        return list;
    }

    public IDfVersionLabels getVersionLabels() {
        return this::getImplicitVersionLabel;
    }

    public IDfVersionPolicy getVersionPolicy() {
        final String label = getImplicitVersionLabel();
        return new IDfVersionPolicy() {
            public boolean canVersion(int position) {
                return position != DF_BRANCH_VERSION;
            }

            public String getNextMajorLabel() {
                int dot = label.indexOf('.');
                return (Integer.parseInt(dot < 0 ? label : label.substring(0, dot)) + 1) + ".0";
            }

            public String getNextMinorLabel() {
                int dot = label.lastIndexOf('.');
                return dot < 0 ? label + ".1" : label.substring(0, dot + 1) + (Integer.parseInt(label.substring(dot + 1)) + 1);
            }

            public String getSameLabel() {
                return label;
            }
        };
    }

    /** Gives this object the symbolic labels (comma separated), taking them from other versions. */
    public void mark(String labels) throws DfException {
        for (String label : split(labels)) {
            for (Record v : versions()) {
                if (!v.id.equals(rec.id) && v.all("r_version_label").remove(label)) {
                    db.put(v);
                }
            }
            if (!rec.all("r_version_label").contains(label)) {
                rec.edit("r_version_label").add(label);
            }
        }
        storeLabels();
    }

    public void unmark(String labels) throws DfException {
        for (String label : split(labels)) {
            rec.edit("r_version_label").remove(label);
        }
        storeLabels();
    }

    /** Labels take effect at once on a stored version (other handles to it read them too). */
    private void storeLabels() throws DfException {
        Record stored = isNew ? null : db.get(rec.id);
        if (stored != null) {
            List<String> labels = new ArrayList<String>(rec.all("r_version_label"));
            stored.edit("r_version_label").clear();
            stored.edit("r_version_label").addAll(labels);
            db.put(stored);
        }
    }

    static List<String> split(String labels) {
        List<String> list = new ArrayList<String>();
        if (labels != null) {
            for (String s : labels.split(",")) {
                if (s.trim().length() > 0) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    public boolean isCheckedOut() {
        return str("r_lock_owner").length() > 0;
    }

    public String getLockOwner() {
        return str("r_lock_owner");
    }

    public void checkout() throws DfException {
        session.check();
        if (isNew) {
            throw new DfException("A new object cannot be checked out");
        }
        if (getPermit() < 5) { // Version permit
            throw new DfException("The user " + session.user + " has no Version permit on " + getObjectName() + " to check it out");
        }
        Record stored = db.get(rec.id);
        String owner = stored.first("r_lock_owner");
        if (owner != null && owner.length() > 0) {
            throw new DfException("The object " + rec.id + " is already checked out by " + owner);
        }
        String now = new DfTime(new Date()).asString(null);
        for (Record r : new Record[] { rec, stored }) {
            r.set("r_lock_owner", session.user);
            r.set("r_lock_date", now);
        }
        db.put(stored);
    }

    /**
     * Saves the working copy as the next version (labels: a version number and/or symbolic
     * labels; none means the next minor number and CURRENT). The old version becomes immutable;
     * a new version of a process or activity definition starts as a draft.
     */
    public IDfId checkin(boolean keepLock, String versionLabels) throws DfException {
        session.check();
        if (!session.user.equals(str("r_lock_owner"))) {
            throw new DfException("The object " + rec.id + " is not checked out by " + session.user);
        }
        List<String> labels = split(versionLabels);
        String number = null;
        for (String l : labels) {
            if (Character.isDigit(l.charAt(0))) {
                number = l;
            }
        }
        labels.remove(number);
        if (number == null) {
            number = getVersionPolicy().getNextMinorLabel();
        }
        if (versionLabels == null || versionLabels.trim().length() == 0) {
            labels.add("CURRENT");
        }
        for (Record v : versions()) {
            if (v.all("r_version_label").contains(number)) {
                throw new DfException("The version " + number + " exists already");
            }
        }
        Record next = rec.copy();
        Record newRec = new Record(db.newId(rec.type), rec.type);
        newRec.values.putAll(next.values);
        newRec.content = next.content;
        newRec.format = next.format;
        newRec.pages.putAll(next.pages);
        newRec.set("r_object_id", newRec.id);
        newRec.set("i_antecedent_id", rec.id);
        newRec.set("r_creation_date", new DfTime(new Date()).asString(null));
        newRec.edit("r_version_label").clear();
        newRec.edit("r_version_label").add(number);
        newRec.set("r_immutable_flag", "F");
        if (this instanceof DfProcess || this instanceof com.seldevia.fc.client.DfActivity) {
            newRec.set("r_definition_state", "0");
        }
        Record old = db.get(rec.id);
        old.set("r_lock_owner", "");
        old.set("r_lock_date", "");
        old.set("r_immutable_flag", "T");
        db.put(old);
        DfPersistentObject created = session.wrap(newRec);
        created.mark(String.join(",", labels));
        created.store(keepLock);
        rec = db.get(rec.id).copy();
        return created.getObjectId();
    }

    public void cancelCheckout() throws DfException {
        session.check();
        Record stored = db.get(rec.id);
        stored.set("r_lock_owner", "");
        stored.set("r_lock_date", "");
        db.put(stored);
        rec = stored.copy();
    }

    public void saveLock() throws DfException {
        store(true);
    }

    public boolean isImmutable() {
        return isTrue(rec.first("r_immutable_flag"));
    }

    public IDfId saveAsNew(boolean shareContent, boolean copyRelations, boolean keepLabels, IDfSession s) throws DfException {
        Record copy = rec.copy();
        Record r = new Record(db.newId(rec.type), rec.type);
        r.values.putAll(copy.values);
        r.content = copy.content;
        r.format = copy.format;
        r.pages.putAll(copy.pages);
        r.set("i_chronicle_id", r.id);
        r.set("i_antecedent_id", DfId.NULL_ID);
        r.set("r_lock_owner", "");
        r.set("r_immutable_flag", "F");
        r.set("r_creator_name", session.user);
        r.set("r_creation_date", "");
        r.edit("r_version_label").clear();
        if (this instanceof DfProcess || this instanceof com.seldevia.fc.client.DfActivity) {
            r.set("r_definition_state", "0");
        }
        db.initialise(r, session.user);
        DfPersistentObject created = session.wrap(r);
        created.store(false);
        if (copyRelations) {
            for (Record rel : db.all()) {
                if (rel.type.equals("dm_relation") && rec.id.equals(rel.first("parent_id"))) {
                    Record n = new Record(db.newId("dm_relation"), "dm_relation");
                    n.values.putAll(rel.copy().values);
                    n.set("r_object_id", n.id);
                    n.set("parent_id", r.id);
                    db.put(n);
                }
            }
        }
        return created.getObjectId();
    }

    // ---------------------------------------------------------------- permissions

    public IDfACL getACL() throws DfException {
        Record acl = aclRecord(str("acl_name"));
        return acl == null ? null : (IDfACL) session.wrap(acl.copy());
    }

    Record aclRecord(String name) {
        for (Record r : db.all()) {
            if (r.type.equals("dm_acl") && name.equals(r.first("object_name"))) {
                return r;
            }
        }
        return null;
    }

    public void setACL(IDfACL acl) throws DfException {
        setString("acl_name", acl.getObjectName());
        setString("acl_domain", acl.getDomain());
    }

    /** The current user's permit on this object through its ACL. */
    public int getPermit() throws DfException {
        Record user = db.user(session.user);
        if (user != null && Integer.parseInt(user.first("user_privileges")) >= 16) {
            return IDfACL.DF_PERMIT_DELETE;
        }
        Record acl = aclRecord(str("acl_name"));
        if (acl == null) {
            return session.user.equals(getOwnerName()) ? IDfACL.DF_PERMIT_DELETE : IDfACL.DF_PERMIT_READ;
        }
        int best = 0;
        List<String> names = acl.all("r_accessor_name");
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            boolean applies = n.equals("dm_world") || n.equals(session.user) || (n.equals("dm_owner") && session.user.equals(getOwnerName()))
                || session.isMember(n);
            if (applies) {
                best = Math.max(best, Integer.parseInt(acl.all("r_accessor_permit").get(i)));
            }
        }
        return best;
    }

    /** Gives the accessor the permit through a custom copy of the object's ACL. */
    public void grant(String accessor, int permit, String extendedPermit) throws DfException {
        Record acl = aclRecord(str("acl_name"));
        Record custom;
        if (acl != null && acl.first("object_name").equals("dm_" + rec.id)) {
            custom = acl.copy();
        } else {
            custom = new Record(db.newId("dm_acl"), "dm_acl");
            if (acl != null) {
                custom.values.putAll(acl.copy().values);
            }
            custom.set("object_name", "dm_" + rec.id);
            custom.set("r_is_internal", "T");
            custom.set("acl_class", "0");
            db.initialise(custom, session.user);
        }
        int at = custom.all("r_accessor_name").indexOf(accessor);
        if (at < 0) {
            custom.edit("r_accessor_name").add(accessor);
            custom.edit("r_accessor_permit").add(String.valueOf(permit));
            custom.edit("r_accessor_xpermit").add("0");
            custom.edit("r_is_group").add(db.user(accessor) == null ? "T" : "F");
        } else {
            custom.edit("r_accessor_permit").set(at, String.valueOf(permit));
        }
        db.put(custom);
        rec.set("acl_name", custom.first("object_name"));
        rec.set("acl_domain", custom.first("owner_name"));
    }

    // ---------------------------------------------------------------- ACL

    public String getDescription() {
        return str("description");
    }

    public String getDomain() {
        return str("owner_name");
    }

    public int getACLClass() throws DfException {
        return getInt("acl_class");
    }

    public int getPermit(String accessor) throws DfException {
        int at = rec.all("r_accessor_name").indexOf(accessor);
        return at < 0 ? 0 : getRepeatingInt("r_accessor_permit", at);
    }

    private static final String[] XPERMITS = { "EXECUTE_PROC", "CHANGE_LOCATION", "CHANGE_STATE", "CHANGE_PERMIT", "CHANGE_OWNER",
        "DELETE_OBJECT", "CHANGE_FOLDER_LINKS" };

    /** Extended permits are bits of r_accessor_xpermit, in the order of XPERMITS; superusers hold all. */
    public boolean hasPermission(String extendedPermit, String accessor) throws DfException {
        Record user = db.user(accessor);
        if (user != null && Integer.parseInt(user.first("user_privileges")) >= 16) {
            return true;
        }
        int bit = java.util.Arrays.asList(XPERMITS).indexOf(extendedPermit);
        if (bit < 0) {
            throw new DfException("Unknown extended permit " + extendedPermit);
        }
        List<String> names = rec.all("r_accessor_name");
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            boolean applies = n.equals(accessor) || n.equals("dm_world") || groupHas(n, accessor);
            if (applies && (getRepeatingInt("r_accessor_xpermit", i) & (1 << bit)) != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean groupHas(String group, String user) {
        for (Record r : db.all()) {
            if (r.type.equals("dm_group") && group.equals(r.first("group_name")) && r.all("i_all_users_names").contains(user)) {
                return true;
            }
        }
        return false;
    }

    public IDfList getPermissions() throws DfException {
        DfList list = new DfList();
        List<String> names = rec.all("r_accessor_name");
        for (int i = 0; i < names.size(); i++) {
            final String name = names.get(i);
            final int value = getRepeatingInt("r_accessor_permit", i);
            list.append((Object) new IDfPermit() {
                public String getAccessorName() {
                    return name;
                }

                public int getPermitType() {
                    return DF_ACCESS_PERMIT;
                }

                public int getPermitValueInt() {
                    return value;
                }

                public String getPermitValueString() {
                    String[] names = { "", "NONE", "BROWSE", "READ", "RELATE", "VERSION", "WRITE", "DELETE" };
                    return value > 0 && value < names.length ? names[value] : String.valueOf(value);
                }
            });
        }
        return list;
    }

    // ---------------------------------------------------------------- user and group

    public String getUserGroupName() {
        return str("user_group_name");
    }

    public String getDefaultFolder() {
        return str("default_folder");
    }

    public int getUserPrivileges() throws DfException {
        return getInt("user_privileges");
    }

    public int getUserXPrivileges() throws DfException {
        return getInt("user_xprivileges");
    }

    public int getClientCapability() throws DfException {
        return getInt("client_capability");
    }

    public boolean isSuperUser() throws DfException {
        return getUserPrivileges() >= 16;
    }

    public boolean isSystemAdmin() throws DfException {
        return getUserPrivileges() >= 8;
    }

    // ---------------------------------------------------------------- alias set

    public String getObjectDescription() {
        return str("object_description");
    }

    public void setObjectDescription(String description) throws DfException {
        setString("object_description", description);
    }

    public int getAliasCount() {
        return rec.all("alias_name").size();
    }

    public String getAliasName(int index) throws DfException {
        return getRepeatingString("alias_name", index);
    }

    public String getAliasValue(int index) throws DfException {
        return getRepeatingString("alias_value", index);
    }

    public int getAliasCategory(int index) throws DfException {
        return getRepeatingInt("alias_category", index);
    }

    public int getAliasUserCategory(int index) throws DfException {
        return getRepeatingInt("alias_usr_category", index);
    }

    public String getAliasDescription(int index) throws DfException {
        return getRepeatingString("alias_description", index);
    }

    public int appendAlias(String name, String value, int category, int userCategory, String description) throws DfException {
        if (rec.all("alias_name").contains(name)) {
            throw new DfException("The alias " + name + " exists already in " + getObjectName());
        }
        appendString("alias_name", name);
        appendString("alias_value", value);
        appendInt("alias_category", category);
        appendInt("alias_usr_category", userCategory);
        appendString("alias_description", description);
        return getAliasCount() - 1;
    }

    public void removeAllAliases() throws DfException {
        for (String a : new String[] { "alias_name", "alias_value", "alias_category", "alias_usr_category", "alias_description" }) {
            removeAll(a);
        }
    }

    // ---------------------------------------------------------------- relation and relation type

    public void setRelationName(String name) throws DfException {
        setString("relation_name", name);
    }

    public void setParentId(IDfId id) throws DfException {
        setId("parent_id", id);
    }

    public IDfId getChildId() {
        return new DfId(str("child_id"));
    }

    public void setChildId(IDfId id) throws DfException {
        setId("child_id", id);
    }

    public void setChildLabel(String label) throws DfException {
        setString("child_label", label);
    }

    public void setDescription(String description) throws DfException {
        setString("description", description);
    }

    public void setOrderNumber(int order) throws DfException {
        setInt("order_no", order);
    }

    public void setPermanentLink(boolean permanent) throws DfException {
        setBoolean("permanent_link", permanent);
    }

    public void setEffectiveDate(com.seldevia.fc.common.IDfTime date) throws DfException {
        setTime("effective_date", date);
    }

    public void setParentType(String type) throws DfException {
        setString("parent_type", type);
    }

    public void setChildType(String type) throws DfException {
        setString("child_type", type);
    }

    public void setSecurityType(String securityType) throws DfException {
        setString("security_type", securityType);
    }

    // ---------------------------------------------------------------- type and format

    public String getName() {
        return str("name");
    }

    TypeDef described() throws DfException {
        TypeDef t = db.type(getName());
        if (t == null) {
            throw new DfException("Unknown type " + getName());
        }
        return t;
    }

    public boolean isTypeOf(String typeName) throws DfException {
        return described().isTypeOf(typeName);
    }

    public int getTypeAttrCount() throws DfException {
        return described().attrs.size();
    }

    public String getTypeAttrNameAt(int index) throws DfException {
        return new ArrayList<String>(described().attrs.keySet()).get(index);
    }

    public int findTypeAttrIndex(String attr) throws DfException {
        return new ArrayList<String>(described().attrs.keySet()).indexOf(attr);
    }

    public int getTypeAttrDataType(String attr) throws DfException {
        TypeDef.Attr a = described().attr(attr);
        if (a == null) {
            throw new DfException("The type " + getName() + " has no attribute " + attr);
        }
        return a.dataType;
    }

    public boolean isTypeAttrRepeating(String attr) throws DfException {
        TypeDef.Attr a = described().attr(attr);
        if (a == null) {
            throw new DfException("The type " + getName() + " has no attribute " + attr);
        }
        return a.repeating;
    }

    public String getDOSExtension() {
        return str("dos_extension");
    }

    // ---------------------------------------------------------------- workflow

    public String getSupervisorName() {
        return str("supervisor_name");
    }

    public IDfId getProcessId() {
        return new DfId(str("process_id"));
    }

    public int getRuntimeState() throws DfException {
        return getInt("r_runtime_state");
    }

    private void runtime(int[] from, int to, String action) throws DfException {
        fetch(null);
        int state = getRuntimeState();
        for (int f : from) {
            if (f == state) {
                setInt("r_runtime_state", to);
                store(false);
                return;
            }
        }
        throw new DfException("The workflow " + getObjectName() + " cannot be " + action + " in state " + state);
    }

    private void activityState(int seqNo, int from, int to, String action) throws DfException {
        fetch(null);
        int at = findInt("r_act_seqno", seqNo);
        if (at < 0) {
            throw new DfException("The workflow " + getObjectName() + " has no activity instance " + seqNo);
        }
        if (getRepeatingInt("r_act_state", at) != from) {
            throw new DfException("The activity instance " + seqNo + " cannot be " + action);
        }
        setRepeatingInt("r_act_state", at, to);
        store(false);
    }

    /** Activity instance states: 0 dormant, 1 active, 2 finished, 3 halted, 4 failed. */
    public void halt(int activitySeqNo) throws DfException {
        activityState(activitySeqNo, 1, 3, "halted");
    }

    public void resume(int activitySeqNo) throws DfException {
        activityState(activitySeqNo, 3, 1, "resumed");
    }

    public void haltAll() throws DfException {
        runtime(new int[] { DF_WF_STATE_RUNNING }, DF_WF_STATE_HALTED, "halted");
    }

    public void resumeAll() throws DfException {
        runtime(new int[] { DF_WF_STATE_HALTED }, DF_WF_STATE_RUNNING, "resumed");
    }

    /** An aborted workflow stays aborted: deleting a process aborts each of its workflows that has not finished. */
    public void abort() throws DfException {
        runtime(new int[] { DF_WF_STATE_DORMANT, DF_WF_STATE_RUNNING, DF_WF_STATE_HALTED, DF_WF_STATE_TERMINATED }, DF_WF_STATE_TERMINATED, "aborted");
    }

    // ---------------------------------------------------------------- module configuration

    private IDfProperties params(final String names, final String values) {
        return new IDfProperties() {
            public boolean isEmpty() {
                return rec.all(names).isEmpty();
            }

            public IDfList getProperties() {
                DfList list = new DfList();
                for (String n : rec.all(names)) {
                    list.append(n);
                }
                return list;
            }

            public String getString(String name) {
                int at = rec.all(names).indexOf(name);
                return at < 0 ? null : rec.all(values).get(at);
            }

            public IDfId getId(String name) {
                return new DfId(getString(name));
            }
        };
    }

    private void param(String names, String values, String name, String value) {
        int at = rec.all(names).indexOf(name);
        if (at < 0) {
            rec.edit(names).add(name);
            rec.edit(values).add(value);
        } else {
            rec.edit(values).set(at, value);
        }
    }

    public IDfProperties getStringParameters() {
        return params("string_param_names", "string_param_values");
    }

    public IDfProperties getIdParameters() {
        return params("id_param_names", "id_param_values");
    }

    public void setStringParameter(String name, String value) {
        param("string_param_names", "string_param_values", name, value == null ? "" : value);
    }

    public void setIdParameter(String name, IDfId value) {
        param("id_param_names", "id_param_values", name, value == null ? DfId.NULL_ID : value.getId());
    }

    public String toString() {
        return rec.type + " " + rec.id;
    }
}
