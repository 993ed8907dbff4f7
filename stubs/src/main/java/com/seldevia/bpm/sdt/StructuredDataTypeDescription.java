// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

/** Name, display name and folder of a stored structured data type, for lists. */
public class StructuredDataTypeDescription {
    private final String name;
    private final String displayName;
    private final String folderPath;

    public StructuredDataTypeDescription(String name, String displayName, String folderPath) {
        this.name = name;
        this.displayName = displayName;
        this.folderPath = folderPath;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String toString() {
        return folderPath + "/" + name;
    }
}
