// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.util.EventObject;

/** A component added to, removed from or restacked in a container. */
public class LxContainerEvent extends EventObject {
    private final LxComponent child;

    public LxContainerEvent(LxContainer source, LxComponent child) {
        super(source);
        this.child = child;
    }

    /** The component added, removed or restacked. */
    public LxComponent getComponent() { return child; }
}
