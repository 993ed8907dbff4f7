// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** Reading process data from process objects. */
public final class ProcessDataUtils {
    private ProcessDataUtils() {
    }

    /** All values of a repeating id attribute of the process, such as r_act_def_id. */
    public static IDfId[] getRepeatingIds(IDfProcessEx process, String attrName) throws DfException {
        IDfId[] ids = new IDfId[process.getValueCount(attrName)];
        for (int i = 0; i < ids.length; i++) ids[i] = process.getRepeatingId(attrName, i);
        return ids;
    }
}
