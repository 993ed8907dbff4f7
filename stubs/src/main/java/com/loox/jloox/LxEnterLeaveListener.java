// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Told when the pointer enters or leaves a component. */
public interface LxEnterLeaveListener extends java.util.EventListener {
    void mouseEntered(LxMouseEvent e);
    void mouseExited(LxMouseEvent e);
}
