// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

import java.beans.ConstructorProperties;

/**
 * A node the user added to a message tree of the data mapper (not from the message's schema),
 * kept with the service definition: the path of its parent, its full and display names, its value
 * type, whether it repeats and whether it can be written.
 */
public class ServiceTreeNode {

    private final String nodePath;
    private final String fullName;
    private final String displayName;
    private final int type;
    private final boolean repeating;
    private final boolean writableNode;

    @ConstructorProperties({ "nodePath", "fullName", "displayName", "type", "repeating", "writableNode" })
    public ServiceTreeNode(String nodePath, String fullName, String displayName, int type, boolean repeating,
            boolean writableNode) {
        this.nodePath = nodePath;
        this.fullName = fullName;
        this.displayName = displayName;
        this.type = type;
        this.repeating = repeating;
        this.writableNode = writableNode;
    }

    public String getNodePath() {
        return nodePath;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getType() {
        return type;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public boolean isWritableNode() {
        return writableNode;
    }
}
