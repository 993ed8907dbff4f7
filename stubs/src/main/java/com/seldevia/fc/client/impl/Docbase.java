// Stand-in for the repository content server: written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfDataType;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One repository: its objects (types are dm_type objects too), kept in memory and written to
 * {@code <bpd.docbase.dir>/<name>/docbase.txt} on each change. A new store is filled from the
 * seed file {@code bpd-docbase-seed.txt} on the class path.
 */
public final class Docbase {
    public static final String DEFAULT_NAME = "bpd";
    static final String STORE_FILE = "docbase.txt";
    static final String SEED = "/bpd-docbase-seed.txt";
    private static final Map<String, Docbase> OPEN = new HashMap<String, Docbase>();

    final String name;
    private final File file;
    private Map<String, Record> objects = new LinkedHashMap<String, Record>();
    private Map<String, TypeDef> types;
    private long nextId = 1;
    private Map<String, Record> snapshot;

    private Docbase(String name, File file) {
        this.name = name;
        this.file = file;
    }

    /** The folder holding the repositories: system property bpd.docbase.dir or ~/.bpd-docbase. */
    public static File root() {
        String dir = System.getProperty("bpd.docbase.dir");
        return dir != null && dir.length() > 0 ? new File(dir) : new File(System.getProperty("user.home"), ".bpd-docbase");
    }

    /** The repository names: each subfolder holding a store, or a new seeded one when there are none. */
    public static synchronized List<String> names() throws DfException {
        List<String> names = new ArrayList<String>();
        File[] dirs = root().listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                if (new File(d, STORE_FILE).isFile()) {
                    names.add(d.getName());
                }
            }
        }
        if (names.isEmpty()) {
            open(DEFAULT_NAME);
            names.add(DEFAULT_NAME);
        }
        java.util.Collections.sort(names);
        return names;
    }

    public static synchronized Docbase open(String name) throws DfException {
        if (name == null || name.trim().length() == 0) {
            throw new DfException("No repository name given");
        }
        Docbase db = OPEN.get(name);
        if (db != null) {
            return db;
        }
        File dir = new File(root(), name);
        File f = new File(dir, STORE_FILE);
        db = new Docbase(name, f);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                db.load(in);
            } catch (IOException e) {
                throw new DfException("Cannot read repository " + name + ": " + e.getMessage(), e);
            }
        } else {
            File[] others = root().listFiles();
            boolean first = others == null || others.length == 0 || !hasStore(others);
            if (!first && !name.equals(DEFAULT_NAME)) {
                throw new DfException("No repository named " + name + " in " + root());
            }
            InputStream in = Docbase.class.getResourceAsStream(SEED);
            if (in == null) {
                throw new DfException("Seed file " + SEED + " is missing from the class path");
            }
            try {
                db.load(in);
                in.close();
            } catch (IOException e) {
                throw new DfException("Cannot read the seed: " + e.getMessage(), e);
            }
            db.write();
        }
        OPEN.put(name, db);
        return db;
    }

    private static boolean hasStore(File[] dirs) {
        for (File d : dirs) {
            if (new File(d, STORE_FILE).isFile()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- objects

    synchronized Record get(String id) {
        return objects.get(id);
    }

    synchronized List<Record> all() {
        return new ArrayList<Record>(objects.values());
    }

    synchronized String newId(String typeName) throws DfException {
        TypeDef t = type(typeName);
        if (t == null) {
            throw new DfException("Unknown type " + typeName);
        }
        return String.format("%s%06x%08x", t.tag, 1, nextId++);
    }

    /** Stores the record (a copy) and writes the store. */
    synchronized void put(Record r) throws DfException {
        objects.put(r.id, r.copy());
        if (r.type.equals("dm_type")) {
            types = null;
        }
        write();
    }

    synchronized void remove(String id) throws DfException {
        Record r = objects.remove(id);
        if (r != null && r.type.equals("dm_type")) {
            types = null;
        }
        write();
    }

    synchronized void beginTrans() {
        snapshot = new LinkedHashMap<String, Record>();
        for (Record r : objects.values()) {
            snapshot.put(r.id, r.copy());
        }
    }

    synchronized boolean inTrans() {
        return snapshot != null;
    }

    synchronized void endTrans(boolean commit) throws DfException {
        if (snapshot != null && !commit) {
            objects = snapshot;
            types = null;
        }
        snapshot = null;
        write();
    }

    /** The folder or cabinet with this path, or null. */
    synchronized Record folderByPath(String path) {
        String p = normalise(path);
        for (Record r : objects.values()) {
            if (r.all("r_folder_path").contains(p) && isTypeOf(r.type, "dm_folder")) {
                return r;
            }
        }
        return null;
    }

    static String normalise(String path) {
        String p = path.trim().replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    synchronized Record user(String userName) {
        for (Record r : objects.values()) {
            if (r.type.equals("dm_user") && userName != null && (userName.equals(r.first("user_name")) || userName.equals(r.first("user_os_name")))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- types

    synchronized TypeDef type(String name) {
        if (types == null) {
            buildTypes();
        }
        return name == null ? null : types.get(name.toLowerCase());
    }

    synchronized List<TypeDef> types() {
        type("dm_type");
        return new ArrayList<TypeDef>(types.values());
    }

    boolean isTypeOf(String type, String superType) {
        TypeDef t = type(type);
        return t != null ? t.isTypeOf(superType) : type.equals(superType);
    }

    private void buildTypes() {
        types = new LinkedHashMap<String, TypeDef>();
        Map<String, Record> byName = new HashMap<String, Record>();
        for (Record r : objects.values()) {
            if (r.type.equals("dm_type")) {
                byName.put(r.first("name"), r);
            }
        }
        for (String n : byName.keySet()) {
            buildType(n, byName);
        }
    }

    private TypeDef buildType(String n, Map<String, Record> byName) {
        TypeDef t = types.get(n);
        if (t != null || !byName.containsKey(n)) {
            return t;
        }
        Record r = byName.get(n);
        String sup = r.first("super_name");
        TypeDef superType = sup == null || sup.length() == 0 ? null : buildType(sup, byName);
        t = new TypeDef(n, superType, r.first("i_type_tag"), r.id);
        List<String> names = r.all("attr_name");
        for (int i = 0; i < names.size(); i++) {
            int dt = Integer.parseInt(r.all("attr_type").get(i));
            boolean rep = "T".equals(r.all("attr_repeating").get(i));
            int len = Integer.parseInt(r.all("attr_length").get(i));
            t.attrs.put(names.get(i), new TypeDef.Attr(names.get(i), dt, rep, len));
        }
        types.put(n, t);
        return t;
    }

    /** Fills the attributes a new object of this type starts with. */
    void initialise(Record r, String owner) {
        TypeDef t = type(r.type);
        if (t != null) {
            for (TypeDef.Attr a : t.attrs.values()) {
                if (!r.values.containsKey(a.name)) {
                    List<String> v = r.edit(a.name);
                    if (!a.repeating) {
                        v.add(com.seldevia.fc.common.DfValue.toText(null, a.dataType));
                    }
                }
            }
        }
        r.set("r_object_id", r.id);
        r.set("r_object_type", r.type);
        if (isTypeOf(r.type, "dm_sysobject")) {
            String now = new DfTime(new Date()).asString(null);
            if (r.first("r_creation_date") == null || r.first("r_creation_date").length() == 0) {
                r.set("r_creation_date", now);
                r.set("r_modify_date", now);
            }
            for (String a : new String[] { "owner_name", "r_creator_name", "r_modifier" }) {
                if (r.first(a) == null || r.first(a).length() == 0) {
                    r.set(a, owner);
                }
            }
            if (r.first("i_chronicle_id") == null || new DfId(r.first("i_chronicle_id")).isNull()) {
                r.set("i_chronicle_id", r.id);
            }
            if (r.all("r_version_label").isEmpty()) {
                r.edit("r_version_label").add("1.0");
                r.edit("r_version_label").add("CURRENT");
            }
            if (r.first("acl_name") == null || r.first("acl_name").length() == 0) {
                r.set("acl_name", "dm_acl_default");
                r.set("acl_domain", name);
            }
        }
    }

    // ---------------------------------------------------------------- reading and writing

    /** Reads the store (or seed) format; see the seed file for its description. */
    private void load(InputStream in) throws IOException, DfException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Record current = null;
        String line;
        int no = 0;
        while ((line = reader.readLine()) != null) {
            no++;
            if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                continue;
            }
            String[] w = line.trim().split("\\s+");
            if (!Character.isWhitespace(line.charAt(0))) {
                finish(current);
                current = null;
                if (w[0].equals("next")) {
                    nextId = Long.parseLong(w[1]);
                } else if (w[0].equals("type")) {
                    current = new Record(w.length > 4 ? w[4] : null, "dm_type");
                    current.set("name", w[1]);
                    current.set("super_name", w.length > 2 && !w[2].equals("-") ? w[2] : "");
                    current.set("i_type_tag", w.length > 3 ? w[3] : "");
                } else if (w[0].equals("object")) {
                    current = new Record(w.length > 2 ? w[2] : null, w[1]);
                } else {
                    throw new IOException("Line " + no + ": unknown entry " + w[0]);
                }
                continue;
            }
            if (current == null) {
                throw new IOException("Line " + no + ": value outside an entry");
            }
            String text = line.trim();
            int eq = text.indexOf('=');
            if (current.type.equals("dm_type") && eq < 0) {
                current.edit("attr_name").add(w[0]);
                current.edit("attr_type").add(String.valueOf(TypeDef.dataTypeOf(w[1])));
                current.edit("attr_repeating").add(w.length > 2 && w[2].equals("repeating") ? "T" : "F");
                current.edit("attr_length").add(w[1].equals("string") ? "255" : "0");
                continue;
            }
            String attr = text.substring(0, eq).trim();
            String value = unescape(text.substring(eq + 1));
            if (value.startsWith("@/")) {
                value = idByPath(value.substring(1), no);
            }
            if (attr.equals("content")) {
                int colon = value.indexOf(':');
                current.format = value.substring(0, colon);
                current.content = Base64.getDecoder().decode(value.substring(colon + 1));
                if (current.id == null && current.format.equals("xml")) {
                    current.content = withIds(current.content, no);
                }
            } else if (attr.equals("page")) {
                String[] p = value.split(":", 3);
                current.pages.put(Integer.valueOf(p[0]), new Object[] {p[1], Base64.getDecoder().decode(p[2])});
            } else if (attr.equals("link")) {
                Record folder = folderByPath(value);
                if (folder == null) {
                    throw new IOException("Line " + no + ": no folder " + value);
                }
                current.edit("i_folder_id").add(folder.id);
            } else if (attr.endsWith("[]")) {
                current.edit(attr.substring(0, attr.length() - 2)).add(value);
            } else {
                current.set(attr, value);
            }
        }
        finish(current);
    }

    /** The id of the object with the given path (folder path, then the object's name). */
    private String idByPath(String path, int no) throws IOException {
        int slash = path.lastIndexOf('/');
        Record folder = folderByPath(path.substring(0, slash));
        for (Record r : objects.values()) {
            if (folder != null && r.all("i_folder_id").contains(folder.id) && path.substring(slash + 1).equals(r.first("object_name"))) {
                return r.id;
            }
        }
        throw new IOException("Line " + no + ": no object " + path);
    }

    private String userId(String name, int no) throws IOException {
        Record r = user(name);
        if (r == null) {
            throw new IOException("Line " + no + ": no user " + name);
        }
        return r.id;
    }

    /** In seeded XML content, each @{<folder path>/<name>} stands for the id of that object, @{user:<name>} for a user's. */
    private byte[] withIds(byte[] content, int no) throws IOException {
        Matcher m = Pattern.compile("@\\{(/[^}]*|user:[^}]*)\\}").matcher(new String(content, StandardCharsets.UTF_8));
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, m.group(1).startsWith("/") ? idByPath(m.group(1), no) : userId(m.group(1).substring(5), no));
        }
        m.appendTail(b);
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Completes an entry read from the seed: id, defaults and folder paths. */
    private void finish(Record r) throws DfException {
        if (r == null) {
            return;
        }
        if (r.type.equals("dm_type")) {
            types = null;
        }
        if (r.id == null) {
            Record withId = new Record(r.type.equals("dm_type") ? String.format("03%06x%08x", 1, nextId++) : newId(r.type), r.type);
            withId.values.putAll(r.values);
            withId.content = r.content;
            withId.format = r.format;
            withId.pages.putAll(r.pages);
            r = withId;
            if (r.type.equals("dm_user")) {
                r.set("user_os_name", r.first("user_name"));
            }
            initialise(r, "dmadmin");
            if (isTypeOf(r.type, "dm_folder") && r.all("r_folder_path").isEmpty()) {
                List<String> paths = r.edit("r_folder_path");
                if (r.all("i_folder_id").isEmpty()) {
                    paths.add("/" + r.first("object_name"));
                } else {
                    for (String parent : r.all("i_folder_id")) {
                        paths.add(objects.get(parent).first("r_folder_path") + "/" + r.first("object_name"));
                    }
                }
            }
            if (r.content != null) {
                r.set("r_content_size", String.valueOf(r.content.length));
                r.set("a_content_type", r.format);
            }
        }
        objects.put(r.id, r);
        if (r.type.equals("dm_type")) {
            types = null;
        }
    }

    private synchronized void write() throws DfException {
        if (snapshot != null) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            try (Writer w = new OutputStreamWriter(Files.newOutputStream(tmp.toPath()), StandardCharsets.UTF_8)) {
                w.write("# Repository " + name + " (bpd repository stand-in); written on each change.\n");
                w.write("next " + nextId + "\n");
                for (Record r : objects.values()) {
                    w.write("object " + r.type + " " + r.id + "\n");
                    TypeDef t = type(r.type);
                    for (Map.Entry<String, List<String>> e : r.values.entrySet()) {
                        TypeDef.Attr a = t == null ? null : t.attr(e.getKey());
                        boolean rep = a == null ? e.getValue().size() != 1 : a.repeating;
                        for (String v : e.getValue()) {
                            w.write(" " + e.getKey() + (rep ? "[]" : "") + "=" + escape(v) + "\n");
                        }
                    }
                    if (r.content != null) {
                        w.write(" content=" + r.format + ":" + Base64.getEncoder().encodeToString(r.content) + "\n");
                    }
                    for (Map.Entry<Integer, Object[]> p : r.pages.entrySet()) {
                        w.write(" page=" + p.getKey() + ":" + p.getValue()[0] + ":" + Base64.getEncoder().encodeToString((byte[]) p.getValue()[1]) + "\n");
                    }
                }
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DfException("Cannot write repository " + name + ": " + e.getMessage(), e);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    static int dataType(TypeDef t, String attr) {
        TypeDef.Attr a = t == null ? null : t.attr(attr);
        return a == null ? IDfDataType.DF_STRING : a.dataType;
    }
}
