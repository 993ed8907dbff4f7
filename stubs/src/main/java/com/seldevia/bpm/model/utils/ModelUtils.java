// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.utils;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helpers over model objects and their repository identity. */
public final class ModelUtils {

    /** Folder under which the palette images are kept in the repository. */
    public static final String IMAGE_FOLDER = "/System/Workflow/Images";

    private ModelUtils() {
    }

    /** Forgets the repository identity of the process and of everything in it. */
    public static void clearStorageId(Process process) {
        process.setStorageId(null);
        process.getVersionLabels().clear();
        for (Activity a : process.getActivities()) {
            clearStorageId(a);
        }
        for (ActivityGroup g : process.getActivityGroups()) {
            g.setStorageId(null);
        }
    }

    public static void clearStorageId(Activity activity) {
        activity.setStorageId(null);
    }

    /** Makes the process model belong to the repository object with the given id. */
    public static void setProcessModelId(Process process, String objectId) {
        process.setStorageId(objectId);
    }

    /** A reference to the repository object with the given id (its type taken from the id's tag). */
    public static DocumentumReference createExternalReference(String objectId) {
        return ModelFactory.INSTANCE.createDocumentumReference(typeOf(objectId), objectId);
    }

    /** References to the objects of the map (object id to type name). */
    public static List<ExternalReference> createExternalReferences(Map<String, String> idsToTypes) {
        List<ExternalReference> refs = new ArrayList<ExternalReference>();
        if (idsToTypes != null) {
            for (Map.Entry<String, String> e : idsToTypes.entrySet()) {
                String type = e.getValue() != null ? e.getValue() : typeOf(e.getKey());
                refs.add(ModelFactory.INSTANCE.createDocumentumReference(type, e.getKey()));
            }
        }
        return refs;
    }

    /** The id of the image stored under imagePath (relative to the image folder, or absolute), or null. */
    public static IDfId getImageId(IDfSession session, String imagePath) throws DfException {
        if (imagePath == null) {
            return null;
        }
        String path = imagePath.startsWith("/") ? imagePath : IMAGE_FOLDER + "/" + imagePath;
        IDfPersistentObject o = session.getObjectByPath(path);
        return o == null ? null : o.getObjectId();
    }

    /** The path of the image object id below the image folder (or its full path elsewhere), or null. */
    public static String getImageName(IDfSession session, IDfId imageId) throws DfException {
        if (imageId == null || imageId.isNull()) {
            return null;
        }
        IDfPersistentObject o = session.getObject(imageId);
        if (!(o instanceof IDfSysObject)) {
            return null;
        }
        IDfSysObject image = (IDfSysObject) o;
        String name = image.getObjectName();
        if (image.getFolderIdCount() > 0) {
            IDfPersistentObject folder = session.getObject(image.getFolderId(0));
            String path = folder.hasAttr("r_folder_path") && folder.getValueCount("r_folder_path") > 0
                    ? folder.getRepeatingString("r_folder_path", 0) : null;
            if (path != null) {
                String full = path + "/" + name;
                return full.startsWith(IMAGE_FOLDER + "/") ? full.substring(IMAGE_FOLDER.length() + 1) : full;
            }
        }
        return name;
    }

    static String typeOf(String objectId) {
        if (objectId == null || objectId.length() < 2) {
            return "dm_sysobject";
        }
        switch (objectId.substring(0, 2).toLowerCase()) {
            case "0b": return "dm_folder";
            case "0c": return "dm_cabinet";
            case "4b": return "dm_process";
            case "4c": return "dm_activity";
            case "11": return "dm_user";
            case "12": return "dm_group";
            case "45": return "dm_acl";
            case "66": return "dm_alias_set";
            default: return "dm_sysobject";
        }
    }
}
