// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A group of components that move, select and link as one. */
public class LxAbstractGroup extends LxContainer {
    private boolean opaque;

    public LxAbstractGroup() {
    }

    public void setOpaque(boolean b) { opaque = b; }

    public boolean isOpaque() { return opaque; }
}
