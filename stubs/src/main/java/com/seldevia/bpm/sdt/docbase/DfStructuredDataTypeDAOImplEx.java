// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt.docbase;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.SDTAlreadyExistsException;
import com.seldevia.bpm.sdt.SDTContent;
import com.seldevia.bpm.sdt.StructuredDataTypeDescription;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/**
 * Keeps each structured data type as an object of type dmc_wfsd_type_info (name, display name,
 * description and category in attributes, the whole type as XML content) in a folder below
 * /System/Workflow/Structured Data Type; categories are the folders below that home.
 */
public class DfStructuredDataTypeDAOImplEx implements IDfStructuredDataTypeDAOEx {
    public static final String SDT_TYPE = "dmc_wfsd_type_info";
    public static final String SDT_HOME = "/System/Workflow/Structured Data Type";

    private static final DfStructuredDataTypeDAOImplEx INSTANCE = new DfStructuredDataTypeDAOImplEx();

    public static IDfStructuredDataTypeDAOEx getInstance() {
        return INSTANCE;
    }

    public void createNewStructuredDataType(IDfSession session, IDfStructuredDataType sdt) throws DfException {
        check(sdt);
        if (find(session, sdt.getName()) != null) throw new SDTAlreadyExistsException(sdt.getName());
        IDfSysObject obj = (IDfSysObject) session.newObject(SDT_TYPE);
        write(session, obj, sdt, true);
    }

    public void saveStructuredDataType(IDfSession session, IDfStructuredDataType sdt) throws DfException {
        check(sdt);
        IDfSysObject obj = find(session, sdt.getName());
        boolean link = true;
        if (obj == null) {
            obj = (IDfSysObject) session.newObject(SDT_TYPE);
        } else {
            SDTContent.keepStorageNames(read(obj), sdt);
            String oldFolder = folderPath(obj.getString("sdt_category"));
            link = !oldFolder.equals(folderPath(sdt.getFolder()));
            if (link) obj.unlink(oldFolder);
        }
        write(session, obj, sdt, link);
    }

    public void deleteStructuredDataType(IDfSession session, String name) throws DfException {
        IDfSysObject obj = find(session, name);
        if (obj == null) throw new DfException("Structured data type " + name + " does not exist");
        obj.destroy();
    }

    public IDfStructuredDataType lookupStructuredDataType(IDfSession session, String name) throws DfException {
        IDfSysObject obj = find(session, name);
        return obj == null ? null : read(obj);
    }

    public IDfStructuredDataType lookupStructuredDataTypeById(IDfSession session, String objectId) throws DfException {
        if (objectId == null || objectId.length() == 0) return null;
        IDfPersistentObject obj = session.getObject(new DfId(objectId));
        if (!(obj instanceof IDfSysObject) || !obj.getType().isTypeOf(SDT_TYPE)) return null;
        return read((IDfSysObject) obj);
    }

    public List<IDfStructuredDataType> getAllStructuredDataTypes(IDfSession session) throws DfException {
        List<IDfStructuredDataType> result = new ArrayList<IDfStructuredDataType>();
        for (IDfSysObject obj : all(session)) result.add(read(obj));
        return result;
    }

    public List<String> getAllStructuredDataTypeNames(IDfSession session) throws DfException {
        List<String> result = new ArrayList<String>();
        for (IDfSysObject obj : all(session)) result.add(obj.getString("sdt_name"));
        Collections.sort(result);
        return result;
    }

    public List<StructuredDataTypeDescription> getAllStructuredDataTypeDescriptions(IDfSession session)
            throws DfException {
        List<StructuredDataTypeDescription> result = new ArrayList<StructuredDataTypeDescription>();
        for (IDfSysObject obj : all(session)) {
            result.add(new StructuredDataTypeDescription(obj.getString("sdt_name"),
                    obj.getString("sdt_display_name"), obj.getString("sdt_category")));
        }
        return result;
    }

    public List<String> getFoldersPath(IDfSession session) throws DfException {
        home(session);
        List<String> result = new ArrayList<String>();
        IDfQuery q = new DfQuery("select r_object_id from dm_folder where folder('" + SDT_HOME + "', descend)");
        IDfCollection c = q.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) {
                IDfFolder f = (IDfFolder) session.getObject(c.getId("r_object_id"));
                String path = f.getFolderPath(0);
                if (path.startsWith(SDT_HOME + "/")) result.add(path.substring(SDT_HOME.length() + 1));
            }
        } finally {
            c.close();
        }
        Collections.sort(result);
        return result;
    }

    public void createFolder(IDfSession session, String categoryPath) throws DfException {
        String path = folderPath(categoryPath);
        if (session.getFolderByPath(path) != null) throw new DfException("Category " + categoryPath + " already exists");
        ensureFolder(session, path);
    }

    public void deleteFolder(IDfSession session, String categoryPath) throws DfException {
        String path = folderPath(categoryPath);
        if (path.equals(SDT_HOME)) throw new DfException("The structured data type home cannot be deleted");
        IDfFolder f = session.getFolderByPath(path);
        if (f == null) throw new DfException("Category " + categoryPath + " does not exist");
        for (IDfSysObject obj : all(session)) {
            if (folderPath(obj.getString("sdt_category")).equals(path)) {
                throw new DfException("Category " + categoryPath + " holds structured data types");
            }
        }
        for (String other : getFoldersPath(session)) {
            if (folderPath(other).startsWith(path + "/")) throw new DfException("Category " + categoryPath + " holds categories");
        }
        f.destroy();
    }

    // ---------------------------------------------------------------------------------------

    private static void check(IDfStructuredDataType sdt) throws DfException {
        checkNCName(sdt.getName());
        List<String> seen = new ArrayList<String>();
        for (IDfStructuredDataTypeAttribute a : sdt.getAttributes()) {
            for (String part : a.getName().split("/")) checkNCName(part);
            if (seen.contains(a.getName().toLowerCase())) {
                throw new com.seldevia.bpm.sdt.SDTAttributeAlreadyExistsException(sdt.getName(), a.getName());
            }
            seen.add(a.getName().toLowerCase());
        }
    }

    /** XML names without a colon: a letter or "_" first, then letters, digits, ".", "-", "_". */
    private static void checkNCName(String name) throws DfException {
        boolean ok = name != null && name.length() > 0
                && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_');
        for (int i = 1; ok && i < name.length(); i++) {
            char ch = name.charAt(i);
            ok = Character.isLetterOrDigit(ch) || ch == '.' || ch == '-' || ch == '_';
        }
        if (!ok) throw new DfException("'" + name + "' is not a valid NCName");
    }

    static String folderPath(String category) {
        String c = category == null ? "" : category.trim();
        while (c.startsWith("/")) c = c.substring(1);
        while (c.endsWith("/")) c = c.substring(0, c.length() - 1);
        return c.length() == 0 ? SDT_HOME : SDT_HOME + "/" + c;
    }

    private static IDfFolder home(IDfSession session) throws DfException {
        return ensureFolder(session, SDT_HOME);
    }

    /** The folder at path, made (with its missing parents) if need be. */
    private static IDfFolder ensureFolder(IDfSession session, String path) throws DfException {
        IDfFolder f = session.getFolderByPath(path);
        if (f != null) return f;
        int cut = path.lastIndexOf('/');
        if (cut <= 0) throw new DfException("Cabinet " + path + " does not exist");
        String parent = path.substring(0, cut);
        ensureFolder(session, parent);
        f = (IDfFolder) session.newObject("dm_folder");
        f.setObjectName(path.substring(cut + 1));
        f.link(parent);
        f.save();
        return f;
    }

    private static void write(IDfSession session, IDfSysObject obj, IDfStructuredDataType sdt, boolean link)
            throws DfException {
        String folder = folderPath(sdt.getFolder());
        ensureFolder(session, folder);
        obj.setObjectName(sdt.getName());
        obj.setString("sdt_name", sdt.getName());
        obj.setString("sdt_display_name", sdt.getDisplayName());
        obj.setString("sdt_description", sdt.getDescription());
        obj.setString("sdt_category", sdt.getFolder());
        obj.setContentType("xml");
        obj.setContent(SDTContent.write(sdt));
        if (link) obj.link(folder);
        obj.save();
        SDTContent.setStorageId(sdt, obj.getObjectId().getId());
    }

    private static IDfStructuredDataType read(IDfSysObject obj) throws DfException {
        ByteArrayInputStream in = obj.getContent();
        if (in == null) throw new DfException("Structured data type " + obj.getObjectName() + " has no content");
        return SDTContent.read(in, obj.getObjectId().getId());
    }

    private static IDfSysObject find(IDfSession session, String name) throws DfException {
        for (IDfSysObject obj : all(session)) {
            if (obj.getString("sdt_name").equals(name)) return obj;
        }
        return null;
    }

    private static List<IDfSysObject> all(IDfSession session) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        IDfQuery q = new DfQuery("select r_object_id from " + SDT_TYPE);
        IDfCollection c = q.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) result.add((IDfSysObject) session.getObject(c.getId("r_object_id")));
        } finally {
            c.close();
        }
        return result;
    }
}
