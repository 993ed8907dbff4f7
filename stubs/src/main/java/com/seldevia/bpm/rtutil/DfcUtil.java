// Stand-in for the process-model library (com.seldevia.bpm.rtutil): written for this program from its callers.
package com.seldevia.bpm.rtutil;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.operations.DfFile;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfClientRegistry;

/** Short ways to the repository client's value objects. */
public final class DfcUtil {
    /** Pattern of the date texts the editor's conditions hold ("12/31/2024 23:59:00"). */
    public static final String DEFAULT_TIME_PATTERN = "mm/dd/yyyy hh:mi:ss";

    private DfcUtil() {
    }

    public static IDfId getId(String id) {
        return new DfId(id == null ? DfId.NULL_ID : id.trim());
    }

    public static IDfQuery getQuery() {
        return new DfQuery();
    }

    public static IDfList getList() {
        return new DfList();
    }

    /** Now. */
    public static IDfTime getTime() {
        return new DfTime(new java.util.Date());
    }

    public static IDfTime getTime(String text) {
        return new DfTime(text, DEFAULT_TIME_PATTERN);
    }

    public static IDfTime getTime(String text, String pattern) {
        return new DfTime(text, pattern);
    }

    public static IDfLoginInfo getLoginInfo() {
        return new DfLoginInfo();
    }

    public static IDfClientRegistry getClientRegistry() throws DfException {
        return DfClient.getLocalClient().getClientRegistry();
    }

    public static IDfFile getFile(String path) {
        return new DfFile(path);
    }

    /** The version labels of an object, numeric one first: "1.2 CURRENT". */
    public static String getVersionString(IDfSysObject obj) throws DfException {
        StringBuilder sb = new StringBuilder(obj.getImplicitVersionLabel());
        for (int i = 0; i < obj.getVersionLabelCount(); i++) {
            String label = obj.getVersionLabel(i);
            if (!label.equals(obj.getImplicitVersionLabel())) sb.append(' ').append(label);
        }
        return sb.toString();
    }
}
