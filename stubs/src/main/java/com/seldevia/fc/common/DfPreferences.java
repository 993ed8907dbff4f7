// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

import java.io.File;

/** Client preferences; the data directory is the repository store's folder. */
public final class DfPreferences {
    private static final DfPreferences INSTANCE = new DfPreferences();

    private DfPreferences() {
    }

    public static DfPreferences access() {
        return INSTANCE;
    }

    public String getDataDirectory() {
        String dir = System.getProperty("bpd.docbase.dir");
        return dir != null ? dir : new File(System.getProperty("user.home"), ".bpd-docbase").getPath();
    }
}
