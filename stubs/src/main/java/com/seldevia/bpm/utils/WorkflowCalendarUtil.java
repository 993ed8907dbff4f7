// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import java.util.Map;
import java.util.TreeMap;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/** Business calendars (dmc_calendar objects) of the repository. */
public final class WorkflowCalendarUtil {
    private WorkflowCalendarUtil() {
    }

    /** Calendar name to object id, sorted by name. */
    public static Map<String, String> getAllCalendarsMap(IDfSession session) throws DfException {
        Map<String, String> map = new TreeMap<String, String>();
        IDfCollection c = new DfQuery("select r_object_id, object_name from dmc_calendar").execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) map.put(c.getString("object_name"), c.getId("r_object_id").getId());
        } finally {
            c.close();
        }
        return map;
    }
}
