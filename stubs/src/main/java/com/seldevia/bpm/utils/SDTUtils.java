// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import java.util.ArrayList;
import java.util.List;

import com.seldevia.bpm.DfProcessEx;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/** Structured data types and the processes that use them. */
public final class SDTUtils {
    private SDTUtils() {
    }

    /** Names of the processes that have a variable of the structured data type sdtName (sorted, once each). */
    public static String[] findProcessNamesUsingSDT(IDfSession session, String sdtName) throws DfException {
        List<String> names = new ArrayList<String>();
        IDfCollection c = new DfQuery("select r_object_id from dm_process").execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) {
                IDfPersistentObject p = session.getObject(c.getId("r_object_id"));
                if (p.findString("bpm_var_type", DfProcessEx.SDT_PREFIX + sdtName) >= 0) {
                    String name = p.getString("object_name");
                    if (!names.contains(name)) names.add(name);
                }
            }
        } finally {
            c.close();
        }
        java.util.Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }
}
