// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Told when a component moves, changes size, shape or visibility. */
public interface LxComponentListener extends java.util.EventListener {
    void componentHidden(LxComponentEvent e);
    void componentMorphed(LxComponentEvent e);
    void componentMoved(LxComponentEvent e);
    void componentResized(LxComponentEvent e);
    void componentShown(LxComponentEvent e);
    void componentZoomableChanged(LxComponentEvent e);
}
