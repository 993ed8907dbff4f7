// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.util.EventObject;

/** A component put into or taken out of a container. */
public class LxAncestorEvent extends EventObject {
    private final LxContainer parent;

    public LxAncestorEvent(LxComponent source, LxContainer parent) {
        super(source);
        this.parent = parent;
    }

    public LxContainer getAncestorParent() { return parent; }
}
