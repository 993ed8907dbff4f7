// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of everything a graph holds. Coordinates are graph coordinates; a component inside a group
 * keeps graph coordinates too, and moving the group moves its children.
 */
public abstract class LxComponent implements ItemSelectable {
    private final Rectangle2D.Double box = new Rectangle2D.Double(0, 0, 0, 0);
    private String name;
    private LxContainer parent;
    private boolean visible = true;
    private boolean selectable = true;
    private boolean selected;
    private boolean userMovable = true;
    private boolean userResizable = true;
    private long layers = 1L;
    private LxHandle[] handles;

    private final List<LxMouseListener> mouseListeners = new ArrayList<>();
    private final List<LxMouseMotionListener> motionListeners = new ArrayList<>();
    private final List<LxEnterLeaveListener> enterLeaveListeners = new ArrayList<>();
    private final List<LxComponentListener> componentListeners = new ArrayList<>();
    private final List<LxAncestorListener> ancestorListeners = new ArrayList<>();
    private final List<ItemListener> itemListeners = new ArrayList<>();

    private LxAbstractGraph homeGraph;
    private final java.beans.PropertyChangeSupport propertyListeners = new java.beans.PropertyChangeSupport(this);

    protected LxComponent() {
    }

    /** A component made for a graph answers getGraph() with it before it is added. */
    protected LxComponent(LxAbstractGraph graph) {
        homeGraph = graph;
    }

    // ---------------------------------------------------------------- geometry

    /** The box this component covers; groups work it out from their children. */
    Rectangle2D.Double lxBox() {
        return box;
    }

    public double getX() { return lxBox().x; }

    public double getY() { return lxBox().y; }

    public double getWidth() { return lxBox().width; }

    public double getHeight() { return lxBox().height; }

    public double getCenterX() { Rectangle2D.Double b = lxBox(); return b.x + b.width / 2; }

    public double getCenterY() { Rectangle2D.Double b = lxBox(); return b.y + b.height / 2; }

    public Point2D getCenter() { return new Point2D.Double(getCenterX(), getCenterY()); }

    public Point2D getLocation() { return new Point2D.Double(getX(), getY()); }

    public Rectangle2D getBounds2D() { Rectangle2D.Double b = lxBox(); return new Rectangle2D.Double(b.x, b.y, b.width, b.height); }

    public Rectangle getBounds() { return getBounds2D().getBounds(); }

    public void setX(double x) { lxMoveBy(x - getX(), 0); }

    public void setY(double y) { lxMoveBy(0, y - getY()); }

    public void setLocation(double x, double y) { lxMoveBy(x - getX(), y - getY()); }

    public void setLocation(Point2D p) { setLocation(p.getX(), p.getY()); }

    public void setCenter(double x, double y) { lxMoveBy(x - getCenterX(), y - getCenterY()); }

    public void setCenter(Point2D p) { setCenter(p.getX(), p.getY()); }

    public void setCenterX(double x) { lxMoveBy(x - getCenterX(), 0); }

    public void setCenterY(double y) { lxMoveBy(0, y - getCenterY()); }

    public void setWidth(double w) { lxResize(getX(), getY(), w, getHeight()); }

    public void setHeight(double h) { lxResize(getX(), getY(), getWidth(), h); }

    public void setSize(double w, double h) { lxResize(getX(), getY(), w, h); }

    public void setSize(java.awt.geom.Dimension2D d) { setSize(d.getWidth(), d.getHeight()); }

    public void setBounds(double x, double y, double w, double h) {
        lxMoveBy(x - getX(), y - getY());
        lxResize(x, y, w, h);
    }

    public void setBounds(Rectangle2D r) { setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight()); }

    /** Moves by a distance and tells the listeners. */
    void lxMoveBy(double dx, double dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        lxTranslate(dx, dy);
        fireComponentEvent(LxComponentEvent.MOVED);
        changed();
    }

    /** Moves the shape itself; containers move their children. */
    void lxTranslate(double dx, double dy) {
        box.x += dx;
        box.y += dy;
    }

    /** Gives a new box; the shape is stretched to fit. */
    void lxResize(double x, double y, double w, double h) {
        w = Math.max(0, w);
        h = Math.max(0, h);
        if (box.x == x && box.y == y && box.width == w && box.height == h) {
            return;
        }
        lxReshape(x, y, w, h);
        fireComponentEvent(LxComponentEvent.RESIZED);
        changed();
    }

    void lxReshape(double x, double y, double w, double h) {
        box.setRect(x, y, w, h);
    }

    /** Sets the box without events, for subclasses working out their own size. */
    void lxSetBox(double x, double y, double w, double h) {
        box.setRect(x, y, w, h);
    }

    /** True when the point (graph coordinates) lies on this component, within tol. */
    boolean lxHit(double px, double py, double tol) {
        Rectangle2D.Double b = lxBox();
        return px >= b.x - tol && px <= b.x + b.width + tol && py >= b.y - tol && py <= b.y + b.height + tol;
    }

    /** The deepest visible component at the point: this one or one of its children. */
    LxComponent lxDeepest(double px, double py, double tol) {
        return lxHit(px, py, tol) ? this : null;
    }

    // ---------------------------------------------------------------- painting

    /** Paints the component; g is in graph coordinates. */
    void lxPaint(Graphics2D g, long viewLayers) {
        if (!visible) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            paintShape(g2);
        } finally {
            g2.dispose();
        }
        Graphics2D g3 = (Graphics2D) g.create();
        try {
            g3.translate(getCenterX(), getCenterY());
            postpaint(g3);
        } finally {
            g3.dispose();
        }
    }

    /** Draws the shape itself, in graph coordinates. */
    void paintShape(Graphics2D g) {
    }

    /** Called after the shape is painted, with the origin at the component's centre. */
    protected void postpaint(Graphics2D g) {
    }

    /**
     * Paints the selection handles. g is in graph coordinates; the numbers (centre and size on
     * screen) are informative only: each handle is drawn where it is.
     */
    public void paintHandles(Graphics2D g, double x, double y, double w, double h) {
        paintStandardHandles(g, x, y, w, h);
    }

    public void paintStandardHandles(Graphics2D g, double x, double y, double w, double h) {
        double zoom = g.getTransform().getScaleX();
        if (zoom <= 0) {
            zoom = 1;
        }
        Color color = g.getColor();
        for (LxHandle handle : getHandles()) {
            if (!handle.isVisible()) {
                continue;
            }
            Point2D c = handle.getCenter();
            double s = handle.getSize() / zoom;
            Rectangle2D.Double r = new Rectangle2D.Double(c.getX() - s, c.getY() - s, 2 * s, 2 * s);
            if (handle.isFilled()) {
                g.setColor(color);
                g.fill(r);
            } else {
                g.setColor(Color.WHITE);
                g.fill(r);
                g.setColor(color);
                g.draw(r);
            }
        }
    }

    /** Asks the views showing this component to repaint. */
    protected void changed() {
        LxAbstractGraph graph = getGraph();
        if (graph != null) {
            graph.repaintViews();
        }
    }

    // ---------------------------------------------------------------- handles

    /** Where handle i sits: 0 centre, then 1..8 counter-clockwise from the top-left corner. */
    Point2D lxHandlePoint(int i) {
        Rectangle2D.Double b = lxBox();
        double l = b.x, r = b.x + b.width, t = b.y, bo = b.y + b.height, cx = b.getCenterX(), cy = b.getCenterY();
        switch (i) {
            case 1: return new Point2D.Double(l, t);
            case 2: return new Point2D.Double(l, cy);
            case 3: return new Point2D.Double(l, bo);
            case 4: return new Point2D.Double(cx, bo);
            case 5: return new Point2D.Double(r, bo);
            case 6: return new Point2D.Double(r, cy);
            case 7: return new Point2D.Double(r, t);
            case 8: return new Point2D.Double(cx, t);
            default: return new Point2D.Double(cx, cy);
        }
    }

    int lxHandleCount() {
        return 9;
    }

    public LxHandle[] getHandles() {
        if (handles == null) {
            int n = lxHandleCount();
            handles = new LxHandle[n];
            for (int i = 0; i < n; i++) {
                handles[i] = new LxHandle(this);
            }
        }
        return handles;
    }

    void lxSetHandles(LxHandle[] hs) {
        handles = hs;
    }

    public LxHandle getHandle(int i) {
        LxHandle[] hs = getHandles();
        return i >= 0 && i < hs.length ? hs[i] : null;
    }

    public int getHandleIndex(LxHandle h) {
        LxHandle[] hs = getHandles();
        for (int i = 0; i < hs.length; i++) {
            if (hs[i] == h) {
                return i;
            }
        }
        return -1;
    }

    public void removeAllHandles() {
        handles = new LxHandle[0];
    }

    /** Moves the side or corner of handle i to the point (a user resize). */
    void lxDragHandle(int i, double px, double py) {
        Rectangle2D.Double b = lxBox();
        double l = b.x, t = b.y, r = b.x + b.width, bo = b.y + b.height;
        if (i == 1 || i == 2 || i == 3) { l = Math.min(px, r - 1); }
        if (i == 5 || i == 6 || i == 7) { r = Math.max(px, l + 1); }
        if (i == 1 || i == 8 || i == 7) { t = Math.min(py, bo - 1); }
        if (i == 3 || i == 4 || i == 5) { bo = Math.max(py, t + 1); }
        if (i == 0) {
            return;
        }
        lxResize(l, t, r - l, bo - t);
    }

    // ---------------------------------------------------------------- state

    private Object userData;

    public Object getUserData() { return userData; }

    public void setUserData(Object data) { userData = data; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public LxContainer getParent() { return parent; }

    void lxSetParent(LxContainer p) { parent = p; }

    /** The graph this component is in, through its parents. */
    public LxAbstractGraph getGraph() {
        LxComponent c = this;
        LxComponent last = this;
        while (c != null && !(c instanceof LxAbstractGraph)) {
            last = c;
            c = c.parent;
        }
        return c != null ? (LxAbstractGraph) c : last.homeGraph;
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) {
        if (visible == v) {
            return;
        }
        visible = v;
        fireComponentEvent(v ? LxComponentEvent.SHOWN : LxComponentEvent.HIDDEN);
        changed();
    }

    public boolean isSelectable() { return selectable; }

    public void setSelectable(boolean b) {
        selectable = b;
        if (!b && selected) {
            setSelected(false);
        }
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) {
        if (selected == b || (b && !selectable)) {
            return;
        }
        selected = b;
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, b ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        for (ItemListener l : new ArrayList<>(itemListeners)) {
            l.itemStateChanged(e);
        }
        LxAbstractGraph graph = getGraph();
        if (graph != null) {
            graph.lxSelectionChanged(this, b);
        }
        changed();
    }

    public Object[] getSelectedObjects() {
        return selected ? new Object[] {this} : null;
    }

    public boolean isUserMovable() { return userMovable; }

    public void setUserMovable(boolean b) { userMovable = b; }

    public boolean isUserResizable() { return userResizable; }

    public void setUserResizable(boolean b) { userResizable = b; }

    public void setSensitive(boolean b) { }

    public void setBlinkingEnabled(boolean b) { }

    /** This library has no default double-click action; the call has nothing to do. */
    public void removeDefaultDoubleClickBehavior() { }

    public void setLayer(int layer, boolean on) {
        if (on) {
            layers |= 1L << layer;
        } else {
            layers &= ~(1L << layer);
        }
        changed();
    }

    boolean lxInLayers(long viewLayers) { return (layers & viewLayers) != 0; }

    // ---------------------------------------------------------------- listeners

    public void addMouseListener(LxMouseListener l) { if (!mouseListeners.contains(l)) mouseListeners.add(l); }

    public void removeMouseListener(LxMouseListener l) { mouseListeners.remove(l); }

    public void addMouseMotionListener(LxMouseMotionListener l) { if (!motionListeners.contains(l)) motionListeners.add(l); }

    public void removeMouseMotionListener(LxMouseMotionListener l) { motionListeners.remove(l); }

    public void addEnterLeaveListener(LxEnterLeaveListener l) { if (!enterLeaveListeners.contains(l)) enterLeaveListeners.add(l); }

    public void addComponentListener(LxComponentListener l) { if (!componentListeners.contains(l)) componentListeners.add(l); }

    public void removeComponentListener(LxComponentListener l) { componentListeners.remove(l); }

    public void addAncestorListener(LxAncestorListener l) { if (!ancestorListeners.contains(l)) ancestorListeners.add(l); }

    public void addItemListener(ItemListener l) { itemListeners.add(l); }

    public void removeItemListener(ItemListener l) { itemListeners.remove(l); }

    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) { propertyListeners.addPropertyChangeListener(l); }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) { propertyListeners.removePropertyChangeListener(l); }

    /** Kinds of mouse event told to components. */
    static final int PRESSED = 0, RELEASED = 1, DOUBLE_CLICKED = 2, POPUP = 3, DRAGGED = 4, ENTERED = 5, EXITED = 6;

    /** Tells this component's listeners, then its enclosing groups', until one consumes it. */
    void lxFireMouse(int kind, LxMouseEvent event) {
        LxComponent c = this;
        LxMouseEvent e = event;
        while (c != null && !(c instanceof LxAbstractGraph)) {
            c.lxFireMouseHere(kind, e);
            if (e.isConsumed()) {
                return;
            }
            c = c.parent;
            if (c != null) {
                e = e.forComponent(c);
            }
        }
    }

    private void lxFireMouseHere(int kind, LxMouseEvent e) {
        switch (kind) {
            case PRESSED: for (LxMouseListener l : new ArrayList<>(mouseListeners)) l.mousePressed(e); break;
            case RELEASED: for (LxMouseListener l : new ArrayList<>(mouseListeners)) l.mouseReleased(e); break;
            case DOUBLE_CLICKED: for (LxMouseListener l : new ArrayList<>(mouseListeners)) l.mouseDoubleClicked(e); break;
            case POPUP: for (LxMouseListener l : new ArrayList<>(mouseListeners)) l.mousePopup(e); break;
            case DRAGGED: for (LxMouseMotionListener l : new ArrayList<>(motionListeners)) l.mouseDragged(e); break;
            case ENTERED: for (LxEnterLeaveListener l : new ArrayList<>(enterLeaveListeners)) l.mouseEntered(e); break;
            case EXITED: for (LxEnterLeaveListener l : new ArrayList<>(enterLeaveListeners)) l.mouseExited(e); break;
            default: break;
        }
    }

    void fireComponentEvent(int id) {
        if (componentListeners.isEmpty()) {
            return;
        }
        LxComponentEvent e = new LxComponentEvent(this, id);
        for (LxComponentListener l : new ArrayList<>(componentListeners)) {
            switch (id) {
                case LxComponentEvent.MOVED: l.componentMoved(e); break;
                case LxComponentEvent.RESIZED: l.componentResized(e); break;
                case LxComponentEvent.SHOWN: l.componentShown(e); break;
                case LxComponentEvent.HIDDEN: l.componentHidden(e); break;
                default: l.componentMorphed(e); break;
            }
        }
    }

    /** Told by a container when this component is added to or removed from it. */
    void lxFireAncestor(LxContainer container, boolean added) {
        LxAncestorEvent e = new LxAncestorEvent(this, container);
        for (LxAncestorListener l : new ArrayList<>(ancestorListeners)) {
            if (added) {
                l.ancestorAdded(e);
            } else {
                l.ancestorRemoved(e);
            }
        }
    }

    /** Rotation used by shapes that can turn; plain boxes ignore it. */
    public void rotate(double theta) {
        lxTransform(AffineTransform.getRotateInstance(theta, getCenterX(), getCenterY()));
    }

    void lxTransform(AffineTransform at) {
    }
}
