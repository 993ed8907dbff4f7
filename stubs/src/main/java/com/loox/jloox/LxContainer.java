// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A component holding other components, painted in order (the first at the bottom). Its box is
 * the union of its visible, non-empty children; moving it moves them.
 */
public abstract class LxContainer extends LxComponent {
    private final List<LxComponent> children = new ArrayList<>();
    private final List<LxContainerListener> containerListeners = new ArrayList<>();

    protected LxContainer() {
    }

    public void add(LxComponent c) {
        if (c == null || children.contains(c) || c == this) {
            return;
        }
        if (c.getParent() != null) {
            c.getParent().remove(c);
        }
        children.add(c);
        c.lxSetParent(this);
        c.lxFireAncestor(this, true);
        fireContainerEvent(0, c);
        changed();
    }

    public void remove(LxComponent c) {
        if (c == null || !children.contains(c)) {
            return;
        }
        changed();
        children.remove(c);
        c.lxSetParent(null);
        c.lxFireAncestor(this, false);
        fireContainerEvent(1, c);
    }

    public void removeAll() {
        for (LxComponent c : getComponents()) {
            remove(c);
        }
    }

    public LxComponent[] getComponents() {
        return children.toArray(new LxComponent[0]);
    }

    public int getComponentCount() { return children.size(); }

    public LxComponent getComponent(int i) { return children.get(i); }

    public int getComponentIndex(LxComponent c) { return children.indexOf(c); }

    /** Puts the component on top of the others. */
    public void raise(LxComponent c) {
        if (children.remove(c)) {
            children.add(c);
            fireContainerEvent(2, c);
            changed();
        }
    }

    /** Puts the component beneath the others. */
    public void lower(LxComponent c) {
        if (children.remove(c)) {
            children.add(0, c);
            fireContainerEvent(2, c);
            changed();
        }
    }

    public void addContainerListener(LxContainerListener l) { if (!containerListeners.contains(l)) containerListeners.add(l); }

    public void removeContainerListener(LxContainerListener l) { containerListeners.remove(l); }

    private void fireContainerEvent(int kind, LxComponent c) {
        LxContainerEvent e = new LxContainerEvent(this, c);
        for (LxContainerListener l : new ArrayList<>(containerListeners)) {
            if (kind == 0) {
                l.componentAdded(e);
            } else if (kind == 1) {
                l.componentRemoved(e);
            } else {
                l.componentRestacked(e);
            }
        }
    }

    List<LxComponent> lxChildren() {
        return children;
    }

    @Override
    Rectangle2D.Double lxBox() {
        Rectangle2D.Double union = null;
        for (LxComponent c : children) {
            if (!c.isVisible()) {
                continue;
            }
            Rectangle2D.Double b = c.lxBox();
            if (b.width <= 0 && b.height <= 0) {
                continue;
            }
            if (union == null) {
                union = new Rectangle2D.Double(b.x, b.y, b.width, b.height);
            } else {
                union.add(b);
            }
        }
        if (union == null) {
            return super.lxBox();
        }
        super.lxSetBox(union.x, union.y, union.width, union.height);
        return union;
    }

    @Override
    void lxTranslate(double dx, double dy) {
        super.lxTranslate(dx, dy);
        for (LxComponent c : new ArrayList<>(children)) {
            c.lxMoveBy(dx, dy);
        }
    }

    /** A container is resized by moving it; its children keep their size. */
    @Override
    void lxResize(double x, double y, double w, double h) {
        lxMoveBy(x - getX(), y - getY());
    }

    @Override
    boolean lxHit(double px, double py, double tol) {
        return lxDeepest(px, py, tol) != null;
    }

    @Override
    LxComponent lxDeepest(double px, double py, double tol) {
        for (int i = children.size() - 1; i >= 0; i--) {
            LxComponent c = children.get(i);
            if (c.isVisible()) {
                LxComponent hit = c.lxDeepest(px, py, tol);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Override
    void paintShape(Graphics2D g) {
        for (LxComponent c : new ArrayList<>(children)) {
            c.lxPaint(g, -1L);
        }
    }
}
