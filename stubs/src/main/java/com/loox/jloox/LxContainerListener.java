// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Told when a container gains, loses or restacks a component. */
public interface LxContainerListener extends java.util.EventListener {
    void componentAdded(LxContainerEvent e);
    void componentRemoved(LxContainerEvent e);
    void componentRestacked(LxContainerEvent e);
}
