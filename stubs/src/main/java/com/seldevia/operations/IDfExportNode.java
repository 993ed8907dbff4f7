// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.operations;

/** An exported object and the file it went to. */
public interface IDfExportNode {
    String getFilePath();
}
