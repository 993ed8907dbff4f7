// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** Receives press, release, double click and popup events of a component. */
public interface LxMouseListener extends java.util.EventListener {
    void mousePressed(LxMouseEvent e);
    void mouseReleased(LxMouseEvent e);
    void mouseDoubleClicked(LxMouseEvent e);
    void mousePopup(LxMouseEvent e);
}
