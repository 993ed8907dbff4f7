// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

/** What the repository server supports. */
public final class Configuration {
    private Configuration() {
    }

    /** Throws unless activities of this repository can keep timer names. */
    public static void checkIfTimerNameSupported(IDfSession session) throws DfException {
        IDfType type = session.getType("dm_activity");
        if (type == null || type.findTypeAttrIndex("bpm_pre_timer_names") < 0
                || type.findTypeAttrIndex("bpm_post_timer_names") < 0) {
            throw new DfException("Timer names are not supported by repository " + session.getDocbaseName());
        }
    }
}
