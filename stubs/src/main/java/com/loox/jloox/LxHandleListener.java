// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Told what happens to a selection handle. */
public interface LxHandleListener extends java.util.EventListener {
    void handleAdded(LxHandleEvent e);
    void handleRemoved(LxHandleEvent e);
    void handlePressed(LxHandleEvent e);
    void handleDragged(LxHandleEvent e);
    void handleReleased(LxHandleEvent e);
    void handleMoved(LxHandleEvent e);
    void handleMorphed(LxHandleEvent e);
}
