// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.mapper;

import com.seldevia.bps.DataNode;

/** A persistent object of process data named by a mapping-rule path (a package). */
public class PersistentObjectNode implements DataNode {

    /** What kind of process data holds the object. */
    public enum ProcessDataType {
        PACKAGE
    }

    private final String packageName;
    PersistentObjectNode(String packageName) {
        this.packageName = packageName;
    }

    public ProcessDataType getNodeType() {
        return ProcessDataType.PACKAGE;
    }

    public String getPackageName() {
        return packageName;
    }
}
