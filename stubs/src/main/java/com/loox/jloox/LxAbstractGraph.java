// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The top container: holds the components that views show, keeps the selection and tells item
 * listeners when a component is selected or unselected.
 */
public abstract class LxAbstractGraph extends LxContainer {
    private final List<LxAbstractView> views = new ArrayList<>();
    private final List<ItemListener> graphItemListeners = new ArrayList<>();

    protected LxAbstractGraph() {
    }

    void lxAddView(LxAbstractView v) {
        if (!views.contains(v)) {
            views.add(v);
        }
    }

    void lxRemoveView(LxAbstractView v) {
        views.remove(v);
    }

    public LxAbstractView getView(int i) {
        return i >= 0 && i < views.size() ? views.get(i) : null;
    }

    public int getViewCount() { return views.size(); }

    void repaintViews() {
        for (LxAbstractView v : views) {
            v.repaint();
        }
    }

    @Override
    protected void changed() {
        repaintViews();
    }

    @Override
    public LxAbstractGraph getGraph() {
        return this;
    }

    /** Removes the component and, with it, the links attached to it or to a component inside it. */
    @Override
    public void remove(LxComponent c) {
        super.remove(c);
        for (LxComponent l : getComponents()) {
            if (l instanceof LxAbstractLink && (lxWithin(((LxAbstractLink) l).getHandle1(), c) || lxWithin(((LxAbstractLink) l).getHandle2(), c))) {
                remove(l);
            }
        }
    }

    private static boolean lxWithin(LxHandle h, LxComponent c) {
        for (LxComponent k = h == null ? null : h.getComponent(); k != null; k = k.getParent()) {
            if (k == c) {
                return true;
            }
        }
        return false;
    }

    public void setEncoding(String encoding) { }

    @Override
    public void addItemListener(ItemListener l) { graphItemListeners.add(l); }

    @Override
    public void removeItemListener(ItemListener l) { graphItemListeners.remove(l); }

    void lxSelectionChanged(LxComponent c, boolean selected) {
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, c, selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        for (ItemListener l : new ArrayList<>(graphItemListeners)) {
            l.itemStateChanged(e);
        }
    }

    /** The selected components of the graph (top level), never null. */
    @Override
    public LxComponent[] getSelectedObjects() {
        List<LxComponent> result = new ArrayList<>();
        for (LxComponent c : lxChildren()) {
            if (c.isSelected()) {
                result.add(c);
            }
        }
        return result.toArray(new LxComponent[0]);
    }

    public int getSelectedObjectCount() { return getSelectedObjects().length; }

    public LxComponent getSelectedObject(int i) { return getSelectedObjects()[i]; }

    /** Puts the component one place higher in the stacking order. */
    public void stepUp(LxComponent c) { lxStep(c, 1); }

    /** Puts the component one place lower in the stacking order. */
    public void stepDown(LxComponent c) { lxStep(c, -1); }

    private void lxStep(LxComponent c, int by) {
        List<LxComponent> list = lxChildren();
        int i = list.indexOf(c);
        int j = i + by;
        if (i < 0 || j < 0 || j >= list.size()) {
            return;
        }
        list.remove(i);
        list.add(j, c);
        changed();
    }

    /** Lets go of the views, listeners and components. */
    public void cleanUp() {
        for (LxAbstractView v : new ArrayList<>(views)) {
            v.setGraph(null);
        }
        graphItemListeners.clear();
        for (LxComponent c : lxChildren()) {
            c.lxSetParent(null);
        }
        lxChildren().clear();
    }

    public void unselectAll() {
        for (LxComponent c : getComponents()) {
            c.setSelected(false);
        }
    }

    /** The top-most visible component at a point of the graph, or null. */
    public LxComponent getComponentAt(double x, double y) {
        return lxTopAt(x, y, 2, -1L);
    }

    public LxComponent getComponentAt(Point2D p) {
        return getComponentAt(p.getX(), p.getY());
    }

    public LxComponent getComponentAt(Point p) {
        return getComponentAt(p.getX(), p.getY());
    }

    LxComponent lxTopAt(double x, double y, double tol, long layers) {
        List<LxComponent> list = lxChildren();
        for (int i = list.size() - 1; i >= 0; i--) {
            LxComponent c = list.get(i);
            if (c.isVisible() && c.lxInLayers(layers) && c.lxHit(x, y, tol)) {
                return c;
            }
        }
        return null;
    }
}
