// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound.messageStore;

import java.io.File;

/**
 * The message store: the folder where inbound listeners keep the messages they receive. It is the
 * folder named by system property bps.message.store.dir, by default bps-message-store in the
 * temporary-files folder.
 */
public class Utils {

    public static File getMessageFilesDirectoty() {
        String dir = System.getProperty("bps.message.store.dir");
        if (dir == null || dir.length() == 0) {
            return new File(System.getProperty("java.io.tmpdir"), "bps-message-store");
        }
        return new File(dir);
    }
}
