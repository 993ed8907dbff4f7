// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.registry;

public interface IDfCheckedOutObject {
    String getObjectId();

    String getFilePath();
}
