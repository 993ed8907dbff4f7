// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A selection handle of a component: a point a user drags to resize it, and a point a link can
 * be attached to. Its place follows the component unless set with setCenter, in which case it
 * keeps its offset from the component.
 */
public class LxHandle {
    private final LxComponent component;
    private int size = 3;
    private boolean visible = true;
    private boolean filled;
    private boolean linkable = true;
    private Point2D offset;
    private final List<LxHandleListener> listeners = new ArrayList<>();

    LxHandle(LxComponent component) {
        this.component = component;
    }

    public LxComponent getComponent() { return component; }

    public int getIndex() { return component.getHandleIndex(this); }

    public Point2D getCenter() {
        if (offset != null) {
            return new Point2D.Double(component.getX() + offset.getX(), component.getY() + offset.getY());
        }
        return component.lxHandlePoint(getIndex());
    }

    /** Pins the handle at a point; it then keeps its offset from the component when it moves. */
    public void setCenter(Point2D p) {
        offset = new Point2D.Double(p.getX() - component.getX(), p.getY() - component.getY());
    }

    public int getSize() { return size; }

    public void setSize(int s) { size = s; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) { visible = v; }

    public boolean isFilled() { return filled; }

    public void setFilled(boolean f) { filled = f; }

    public boolean isLinkable() { return linkable; }

    public void setLinkable(boolean l) { linkable = l; }

    public void addHandleListener(LxHandleListener l) { if (!listeners.contains(l)) listeners.add(l); }

    public void removeHandleListener(LxHandleListener l) { listeners.remove(l); }

    static final int PRESSED = 0, DRAGGED = 1, RELEASED = 2;

    void lxFire(int kind, MouseEvent me) {
        LxHandleEvent e = new LxHandleEvent(this, me);
        for (LxHandleListener l : new ArrayList<>(listeners)) {
            switch (kind) {
                case PRESSED: l.handlePressed(e); break;
                case DRAGGED: l.handleDragged(e); l.handleMoved(e); break;
                default: l.handleReleased(e); break;
            }
        }
    }
}
