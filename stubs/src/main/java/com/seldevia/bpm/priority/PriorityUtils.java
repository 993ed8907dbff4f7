// Stand-in for the process-model library (com.seldevia.bpm.priority): written for this program from its callers.
package com.seldevia.bpm.priority;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Task priority modules: dmc_module objects whose a_interfaces list the priority module
 * interface.
 */
public final class PriorityUtils {
    public static final String PRIORITY_INTERFACE = "com.seldevia.bpm.priority.IDfWorkitemPriorityModule";

    private PriorityUtils() {
    }

    public static String[] getPriorityModulesNames(IDfSession session) throws DfException {
        List<String> names = new ArrayList<String>(getPriorityModulesMap(session).values());
        java.util.Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /** Object id to module name. */
    public static Map<String, String> getPriorityModulesMap(IDfSession session) throws DfException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        IDfCollection c = new DfQuery("select r_object_id from dmc_module").execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) {
                IDfPersistentObject m = session.getObject(c.getId("r_object_id"));
                if (m.findString("a_interfaces", PRIORITY_INTERFACE) >= 0) {
                    map.put(m.getObjectId().getId(), m.getString("object_name"));
                }
            }
        } finally {
            c.close();
        }
        return map;
    }
}
