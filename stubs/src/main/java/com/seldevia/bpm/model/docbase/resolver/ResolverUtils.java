// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.docbase.resolver;

import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/** Resolves performer references against the repository. */
public final class ResolverUtils {

    private ResolverUtils() {
    }

    /**
     * The name of the user, group or queue the reference points to: the user_name or group_name
     * of the object, else its object name. A reference without an object id has no name (null).
     */
    public static String getPerformerName(IDfSession session, DocumentumReference reference) throws DfException {
        if (reference == null || reference.getObjectId() == null || !DfId.isObjectId(reference.getObjectId())) {
            return null;
        }
        IDfPersistentObject o = session.getObject(new DfId(reference.getObjectId()));
        for (String attr : new String[] { "user_name", "group_name", "object_name" }) {
            if (o.hasAttr(attr)) {
                String name = o.getString(attr);
                if (name != null && name.length() > 0) {
                    return name;
                }
            }
        }
        return null;
    }
}
