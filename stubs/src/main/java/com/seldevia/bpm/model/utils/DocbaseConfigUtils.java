// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.utils;

import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.LinkedHashMap;
import java.util.Map;

/** Finds the repository objects that an integration or activity definition refers to. */
public final class DocbaseConfigUtils {

    private DocbaseConfigUtils() {
    }

    /** The object ids among the definition's configuration values, each with its object's type. */
    public static Map<String, String> getRefIDsFromServiceDefinition(IDfSession session, ServiceDefinition definition)
            throws DfException {
        Map<String, String> refs = new LinkedHashMap<String, String>();
        if (definition == null || definition.getConfigParams() == null) {
            return refs;
        }
        for (String value : definition.getConfigParams().values()) {
            if (DfId.isObjectId(value) && !refs.containsKey(value)) {
                String type = ModelUtils.typeOf(value);
                if (session != null) {
                    IDfPersistentObject o = session.getObject(new DfId(value));
                    type = o.getType() != null ? o.getType().getName() : type;
                }
                refs.put(value, type);
            }
        }
        return refs;
    }

    /** The object ids an old-style activity definition names, each with the type its id tags. */
    public static Map<String, String> getRefIDsFromActivityDefinition(ActivityDefinition definition) {
        Map<String, String> refs = new LinkedHashMap<String, String>();
        if (definition == null) {
            return refs;
        }
        for (String id : definition.getReferencedObjectIds()) {
            if (DfId.isObjectId(id)) {
                refs.put(id, ModelUtils.typeOf(id));
            }
        }
        return refs;
    }
}
