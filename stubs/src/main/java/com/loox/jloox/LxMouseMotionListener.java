// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Receives drag events of a component. */
public interface LxMouseMotionListener extends java.util.EventListener {
    void mouseDragged(LxMouseEvent e);
}
