// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Told when a component is put into or taken out of a container. */
public interface LxAncestorListener extends java.util.EventListener {
    void ancestorAdded(LxAncestorEvent e);
    void ancestorMoved(LxAncestorEvent e);
    void ancestorRemoved(LxAncestorEvent e);
}
