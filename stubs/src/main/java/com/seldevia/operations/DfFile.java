// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.operations;

import java.io.File;

public class DfFile implements IDfFile {
    private final File file;

    public DfFile(String path) {
        file = new File(path);
    }

    public boolean deleteFile() {
        return file.delete();
    }
}
