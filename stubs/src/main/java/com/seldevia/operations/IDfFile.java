// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.operations;

/** A local file. */
public interface IDfFile {
    boolean deleteFile();
}
