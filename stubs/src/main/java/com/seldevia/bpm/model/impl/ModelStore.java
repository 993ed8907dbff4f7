// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads and writes a model as the XML content of its repository object. */
public final class ModelStore {

    public static final String CONTENT_FORMAT = "xml";

    private ModelStore() {
    }

    public static IDfSysObject object(IDfSession session, IDfId id) throws DfException {
        if (id == null || id.isNull()) {
            throw new DfException("No repository object id given for the model");
        }
        IDfPersistentObject o = session.getObject(id);
        if (!(o instanceof IDfSysObject)) {
            throw new DfException("Object " + id.getId() + " does not hold a model");
        }
        return (IDfSysObject) o;
    }

    /** Writes model as the content of object, and names the object after the model. */
    public static void writeContent(IDfSysObject object, String name, Object model) throws DfException, IOException {
        if (name != null) {
            object.setObjectName(name);
        }
        object.setContentType(CONTENT_FORMAT);
        object.setContent(ModelXml.write(model));
    }

    public static Object readContent(IDfSysObject object) throws DfException, IOException,
            com.seldevia.bpm.model.docbase.IncompatibleVersionException {
        ByteArrayInputStream in = object.getContent();
        if (in == null || in.available() == 0) {
            throw new IOException("Object " + object.getObjectId().getId() + " has no model content");
        }
        return ModelXml.read(in);
    }

    public static List<String> versionLabels(IDfSysObject object) throws DfException {
        List<String> labels = new ArrayList<String>();
        int n = object.getVersionLabelCount();
        for (int i = 0; i < n; i++) {
            labels.add(object.getVersionLabel(i));
        }
        return labels;
    }

    public static DefinitionState state(IDfSysObject object) throws DfException {
        DefinitionState s = DefinitionState.get(object.getInt("r_definition_state"));
        return s == null ? DefinitionState.DRAFT : s;
    }
}
