// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Empty LxHandleListener to extend. */
public class LxHandleAdapter implements LxHandleListener {
    public void handleAdded(LxHandleEvent e) {}
    public void handleRemoved(LxHandleEvent e) {}
    public void handlePressed(LxHandleEvent e) {}
    public void handleDragged(LxHandleEvent e) {}
    public void handleReleased(LxHandleEvent e) {}
    public void handleMoved(LxHandleEvent e) {}
    public void handleMorphed(LxHandleEvent e) {}
}
