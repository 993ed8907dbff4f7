// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * A Swing component showing a graph at a zoom factor. In edit mode 2 the user selects components
 * with the mouse (Ctrl toggles, Shift adds), drags the selection to move it and drags the handles
 * of a resizable selected component to resize it; in the other modes the view only shows the graph.
 * In every mode the components under the pointer are told of presses, releases, drags, double
 * clicks, popups and the pointer entering and leaving. The view also prints its graph.
 */
public class LxAbstractView extends JComponent implements Printable {
    private LxAbstractGraph graph;
    private double zoom = 1;
    private int editMode = 2;
    private boolean selectionDisplayed = true;
    private LxLayers layers = new LxLayers();
    private int selectionDistance = 3;
    private boolean antialiasing = true;
    private PrintData printData;

    // mouse state
    private LxComponent pressTarget;
    private LxHandle dragHandle;
    private boolean moving;
    private Point2D lastWorld;
    private Point rubberStart, rubberEnd;
    private LxComponent hover;

    public LxAbstractView() {
        setOpaque(true);
        setBackground(Color.WHITE);
        MouseAdapter mouse = new Mouse();
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    // ---------------------------------------------------------------- graph and settings

    public LxAbstractGraph getGraph() { return graph; }

    public void setGraph(LxAbstractGraph g) {
        if (graph != null) {
            graph.lxRemoveView(this);
        }
        graph = g;
        if (graph != null) {
            graph.lxAddView(this);
        }
        hover = null;
        pressTarget = null;
        repaint();
    }

    /** Lets go of the graph. */
    public void cleanUp() {
        if (graph != null) {
            graph.lxRemoveView(this);
        }
        pressTarget = null;
        hover = null;
        dragHandle = null;
    }

    public double getZoomFactor() { return zoom; }

    public void setZoomFactor(double z) { setZoomFactor(z, true); }

    /** Sets the zoom; repaint asks for the new size to be laid out too. */
    public void setZoomFactor(double z, boolean repaint) {
        if (z <= 0) {
            return;
        }
        zoom = z;
        if (repaint) {
            revalidate();
            repaint();
        }
    }

    public int getEditMode() { return editMode; }

    public void setEditMode(int mode) { editMode = mode; }

    public void setSelectionDisplayed(boolean b) { selectionDisplayed = b; repaint(); }

    public void setLayers(LxLayers l) { layers = l == null ? new LxLayers() : l; repaint(); }

    public void setSelectionDistance(int d) { selectionDistance = d; }

    public void setAntialiasingActivated(boolean b) { antialiasing = b; repaint(); }

    /** The view keeps no link mode: drawing links is the program's work. */
    public void setLinkMode(boolean b) { }

    public void forceRepaint(LxComponent c) { repaint(); }

    public void forceRepaint(LxComponent[] cs) { repaint(); }

    // ---------------------------------------------------------------- magnetic grid

    private boolean gridVisible, gridEnabled;
    private int gridSize = 10;
    private Color gridColor = Color.LIGHT_GRAY;
    private int gridDisplayPolicy;

    public void setMagneticGridVisible(boolean b) { gridVisible = b; repaint(); }

    /** When on, components the user moves end with their corner on a grid point. */
    public void setMagneticGridEnabled(boolean b) { gridEnabled = b; }

    public void setMagneticGridSize(int size) { gridSize = Math.max(2, size); repaint(); }

    public void setMagneticGridColor(Color c) { gridColor = c; repaint(); }

    /** 0 draws the grid as dots, any other value as lines. */
    public void setMagneticGridDisplayPolicy(int policy) { gridDisplayPolicy = policy; repaint(); }

    private void paintGrid(Graphics2D g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        }
        double step = gridSize * zoom;
        if (step < 4) {
            return;
        }
        g.setColor(gridColor);
        double x0 = Math.floor(clip.x / step) * step, y0 = Math.floor(clip.y / step) * step;
        for (double x = x0; x <= clip.getMaxX(); x += step) {
            if (gridDisplayPolicy != 0) {
                g.drawLine((int) x, clip.y, (int) x, (int) clip.getMaxY());
            } else {
                for (double y = y0; y <= clip.getMaxY(); y += step) {
                    g.drawLine((int) x, (int) y, (int) x, (int) y);
                }
            }
        }
        if (gridDisplayPolicy != 0) {
            for (double y = y0; y <= clip.getMaxY(); y += step) {
                g.drawLine(clip.x, (int) y, (int) clip.getMaxX(), (int) y);
            }
        }
    }

    private void snapToGrid(LxComponent c) {
        double x = Math.round(c.getX() / gridSize) * gridSize;
        double y = Math.round(c.getY() / gridSize) * gridSize;
        c.setLocation(x, y);
    }

    // ---------------------------------------------------------------- interactive link creation

    private boolean creatingLinks;
    private LxHandle linkStart;
    private Point linkEnd;

    /** Leaves the mode where dragging from handle to handle draws links. */
    public void stopInteractiveCreation() {
        creatingLinks = false;
        linkStart = null;
        linkEnd = null;
        setCursor(java.awt.Cursor.getDefaultCursor());
        repaint();
    }

    private void startLinkCreation() {
        creatingLinks = true;
        linkStart = null;
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Actions by name: "zoom-graph-100" sets the zoom back to 100 %; "create-link" starts the mode
     * where dragging from one handle to a handle of another component adds a link between them.
     */
    public Action getAction(String name) {
        if ("create-link".equals(name)) {
            return new AbstractAction(name) {
                public void actionPerformed(ActionEvent e) {
                    startLinkCreation();
                }
            };
        }
        if ("zoom-graph-100".equals(name)) {
            return new AbstractAction(name) {
                public void actionPerformed(ActionEvent e) {
                    setZoomFactor(1.0);
                }
            };
        }
        return null;
    }

    /** The area the zoomed components of the shown layers take in the view, from its origin. */
    public Rectangle computeBounds() {
        double w = 0, h = 0;
        if (graph != null) {
            for (LxComponent c : graph.getComponents()) {
                if (c.isVisible() && c.lxInLayers(layers.mask())) {
                    Rectangle2D b = c.getBounds2D();
                    w = Math.max(w, b.getMaxX() * zoom);
                    h = Math.max(h, b.getMaxY() * zoom);
                }
            }
        }
        return new Rectangle(0, 0, (int) Math.ceil(w), (int) Math.ceil(h));
    }

    /** Makes the view as large as the zoomed graph plus the margins. */
    public void fitToGraph(int marginX, int marginY) {
        Rectangle r = computeBounds();
        setPreferredSize(new Dimension(r.width + marginX, r.height + marginY));
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Rectangle r = computeBounds();
        return new Dimension(r.width, r.height);
    }

    private Point2D toWorld(Point p) {
        return new Point2D.Double(p.getX() / zoom, p.getY() / zoom);
    }

    // ---------------------------------------------------------------- hit testing

    /** The top-most component shown at a point of the view, or null. */
    public LxComponent getLxComponentAt(int x, int y) {
        if (graph == null) {
            return null;
        }
        Point2D w = toWorld(new Point(x, y));
        return graph.lxTopAt(w.getX(), w.getY(), selectionDistance / zoom, layers.mask());
    }

    public LxComponent getLxComponentAt(Point p) {
        return getLxComponentAt(p.x, p.y);
    }

    /**
     * The shown handle of a selected component at a point of the view, or null. While links are
     * being drawn, the linkable handles of every component count.
     */
    public LxHandle getHandleAt(int x, int y) {
        if (graph == null) {
            return null;
        }
        LxComponent[] comps = graph.getComponents();
        for (int i = comps.length - 1; i >= 0; i--) {
            LxComponent c = comps[i];
            if (!(c.isSelected() || creatingLinks) || !c.isVisible() || !c.lxInLayers(layers.mask())) {
                continue;
            }
            for (LxHandle h : c.getHandles()) {
                if (creatingLinks ? !h.isLinkable() || c instanceof LxAbstractLink : !h.isVisible()) {
                    continue;
                }
                Point2D p = h.getCenter();
                double reach = h.getSize() + 2;
                if (Math.abs(p.getX() * zoom - x) <= reach && Math.abs(p.getY() * zoom - y) <= reach) {
                    return h;
                }
            }
        }
        return null;
    }

    private LxComponent deepestAt(Point p) {
        LxComponent top = getLxComponentAt(p.x, p.y);
        if (top == null) {
            return null;
        }
        Point2D w = toWorld(p);
        LxComponent deep = top.lxDeepest(w.getX(), w.getY(), selectionDistance / zoom);
        return deep != null ? deep : top;
    }

    // ---------------------------------------------------------------- painting

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (isOpaque()) {
                g2.setColor(getBackground());
                Rectangle clip = g2.getClipBounds();
                if (clip == null) {
                    clip = new Rectangle(0, 0, getWidth(), getHeight());
                }
                g2.fill(clip);
            }
            if (gridVisible) {
                paintGrid(g2);
            }
            if (antialiasing) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g2.scale(zoom, zoom);
            paintGraph(g2);
            if (selectionDisplayed && graph != null) {
                for (LxComponent c : graph.getComponents()) {
                    if (c.isSelected() && c.isVisible() && c.lxInLayers(layers.mask())) {
                        g2.setColor(Color.BLACK);
                        paintSelection(c, g2);
                    }
                }
            }
        } finally {
            g2.dispose();
        }
        if (linkStart != null && linkEnd != null) {
            Graphics2D g3 = (Graphics2D) g.create();
            g3.setColor(Color.GRAY);
            Point2D a = linkStart.getCenter();
            g3.drawLine((int) (a.getX() * zoom), (int) (a.getY() * zoom), linkEnd.x, linkEnd.y);
            g3.dispose();
        }
        if (rubberStart != null && rubberEnd != null) {
            Graphics2D g3 = (Graphics2D) g.create();
            g3.setColor(Color.GRAY);
            g3.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f));
            g3.drawRect(Math.min(rubberStart.x, rubberEnd.x), Math.min(rubberStart.y, rubberEnd.y),
                    Math.abs(rubberStart.x - rubberEnd.x), Math.abs(rubberStart.y - rubberEnd.y));
            g3.dispose();
        }
    }

    /** Paints the components of the shown layers, g in graph coordinates. */
    private void paintGraph(Graphics2D g) {
        if (graph == null) {
            return;
        }
        for (LxComponent c : graph.getComponents()) {
            if (c.lxInLayers(layers.mask())) {
                c.lxPaint(g, layers.mask());
            }
        }
    }

    /** Paints the handles of a selected component; g is in graph coordinates. */
    public void paintSelection(LxComponent c, Graphics2D g) {
        c.paintHandles(g, c.getCenterX() * zoom, c.getCenterY() * zoom, c.getWidth() * zoom, c.getHeight() * zoom);
    }

    // ---------------------------------------------------------------- printing

    /** What to print: the page format and the size of the whole printed area. */
    public class PrintData {
        private final PageFormat pageFormat;
        private final Rectangle printBounds;

        public PrintData(Object job, PageFormat pageFormat, Rectangle printBounds) {
            this.pageFormat = pageFormat;
            this.printBounds = printBounds;
        }

        public PageFormat getPageFormat() { return pageFormat; }

        public Rectangle getPrintBounds() { return printBounds; }
    }

    public void setPrintData(PrintData data) { printData = data; }

    /**
     * Prints the graph scaled to fit the print area (one page when no print data is set); the
     * area is cut into page-sized tiles, left to right, then top to bottom. The print data's page
     * format, when set, gives the tile size and the orientation on a portrait page.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (graph == null) {
            return NO_SUCH_PAGE;
        }
        PageFormat pf = printData != null && printData.getPageFormat() != null ? printData.getPageFormat() : pageFormat;
        double iw = pf.getImageableWidth(), ih = pf.getImageableHeight();
        double areaW = iw, areaH = ih;
        if (printData != null && printData.getPrintBounds() != null && printData.getPrintBounds().width > 0) {
            areaW = printData.getPrintBounds().getWidth();
            areaH = printData.getPrintBounds().getHeight();
        }
        int across = Math.max(1, (int) Math.round(areaW / iw));
        int down = Math.max(1, (int) Math.round(areaH / ih));
        if (pageIndex >= across * down) {
            return NO_SUCH_PAGE;
        }
        Rectangle2D b = graph.getComponentCount() > 0 ? graph.getBounds2D() : new Rectangle2D.Double(0, 0, 1, 1);
        double scale = Math.min(areaW / Math.max(1, b.getWidth()), areaH / Math.max(1, b.getHeight()));
        int col = pageIndex % across, row = pageIndex / across;
        Graphics2D g2 = (Graphics2D) g.create();
        if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            g2.transform(new AffineTransform(pf.getMatrix()));
        }
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.clip(new Rectangle2D.Double(0, 0, iw, ih));
        g2.translate(-col * iw, -row * ih);
        g2.scale(scale, scale);
        g2.translate(-b.getX(), -b.getY());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintGraph(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }

    // ---------------------------------------------------------------- mouse

    private LxMouseEvent event(LxComponent c, MouseEvent e, Point2D w, double dx, double dy) {
        return new LxMouseEvent(c, e, w.getX(), w.getY(), dx, dy);
    }

    /** The same mouse event with the pointer in graph coordinates, for handle listeners. */
    private MouseEvent worldEvent(MouseEvent e, Point2D w) {
        return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), (int) Math.round(w.getX()),
                (int) Math.round(w.getY()), e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }

    private class Mouse extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            requestFocusInWindow();
            if (graph == null) {
                return;
            }
            Point2D w = toWorld(e.getPoint());
            lastWorld = w;
            moving = false;
            rubberStart = null;
            rubberEnd = null;
            dragHandle = null;
            if (creatingLinks) {
                linkStart = getHandleAt(e.getX(), e.getY());
                linkEnd = e.getPoint();
                return;
            }
            if (editMode == 2 && SwingUtilities.isLeftMouseButton(e)) {
                LxHandle h = getHandleAt(e.getX(), e.getY());
                if (h != null && h.getComponent().isUserResizable()) {
                    dragHandle = h;
                    h.lxFire(LxHandle.PRESSED, worldEvent(e, w));
                    return;
                }
            }
            LxComponent top = getLxComponentAt(e.getX(), e.getY());
            pressTarget = deepestAt(e.getPoint());
            if (editMode == 2) {
                if (top != null && top.isSelectable()) {
                    if (e.isControlDown()) {
                        top.setSelected(!top.isSelected());
                    } else if (e.isShiftDown()) {
                        top.setSelected(true);
                    } else if (!top.isSelected()) {
                        graph.unselectAll();
                        top.setSelected(true);
                    }
                } else if (!e.isControlDown() && !e.isShiftDown()) {
                    graph.unselectAll();
                }
                moving = top != null && top.isSelected() && top.isUserMovable() && SwingUtilities.isLeftMouseButton(e);
                if (top == null && SwingUtilities.isLeftMouseButton(e)) {
                    rubberStart = e.getPoint();
                }
            }
            if (pressTarget != null) {
                pressTarget.lxFireMouse(e.isPopupTrigger() ? LxComponent.POPUP : LxComponent.PRESSED, event(pressTarget, e, w, 0, 0));
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (graph == null || lastWorld == null) {
                return;
            }
            if (creatingLinks) {
                linkEnd = e.getPoint();
                repaint();
                return;
            }
            Point2D w = toWorld(e.getPoint());
            double dx = w.getX() - lastWorld.getX(), dy = w.getY() - lastWorld.getY();
            lastWorld = w;
            if (dragHandle != null) {
                LxComponent c = dragHandle.getComponent();
                c.lxDragHandle(c.getHandleIndex(dragHandle), w.getX(), w.getY());
                dragHandle.lxFire(LxHandle.DRAGGED, worldEvent(e, w));
                return;
            }
            if (pressTarget != null) {
                pressTarget.lxFireMouse(LxComponent.DRAGGED, event(pressTarget, e, w, dx, dy));
            }
            if (moving && editMode == 2) {
                for (LxComponent c : graph.getSelectedObjects()) {
                    if (c.isUserMovable()) {
                        c.lxMoveBy(dx, dy);
                    }
                }
            } else if (rubberStart != null) {
                rubberEnd = e.getPoint();
                repaint();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (graph == null) {
                return;
            }
            Point2D w = toWorld(e.getPoint());
            if (creatingLinks) {
                LxHandle end = getHandleAt(e.getX(), e.getY());
                if (linkStart != null && end != null && end.getComponent() != linkStart.getComponent()) {
                    graph.add(new LxLink(linkStart, end));
                }
                linkStart = null;
                linkEnd = null;
                repaint();
                return;
            }
            if (moving && gridEnabled) {
                for (LxComponent c : graph.getSelectedObjects()) {
                    if (c.isUserMovable() && !(c instanceof LxAbstractLink)) {
                        snapToGrid(c);
                    }
                }
            }
            if (dragHandle != null) {
                dragHandle.lxFire(LxHandle.RELEASED, worldEvent(e, w));
                dragHandle = null;
            } else if (pressTarget != null) {
                pressTarget.lxFireMouse(e.isPopupTrigger() ? LxComponent.POPUP : LxComponent.RELEASED, event(pressTarget, e, w, 0, 0));
            } else if (e.isPopupTrigger()) {
                LxComponent c = deepestAt(e.getPoint());
                if (c != null) {
                    c.lxFireMouse(LxComponent.POPUP, event(c, e, w, 0, 0));
                }
            }
            pressTarget = null;
            moving = false;
            if (rubberStart != null) {
                rubberStart = null;
                rubberEnd = null;
                repaint();
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (graph == null || e.getClickCount() != 2) {
                return;
            }
            LxComponent c = deepestAt(e.getPoint());
            if (c != null) {
                c.lxFireMouse(LxComponent.DOUBLE_CLICKED, event(c, e, toWorld(e.getPoint()), 0, 0));
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (graph == null) {
                return;
            }
            LxComponent c = deepestAt(e.getPoint());
            if (c == hover) {
                return;
            }
            Point2D w = toWorld(e.getPoint());
            if (hover != null) {
                hover.lxFireMouse(LxComponent.EXITED, event(hover, e, w, 0, 0));
            }
            hover = c;
            if (c != null) {
                c.lxFireMouse(LxComponent.ENTERED, event(c, e, w, 0, 0));
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (hover != null) {
                hover.lxFireMouse(LxComponent.EXITED, event(hover, e, toWorld(e.getPoint()), 0, 0));
                hover = null;
            }
        }
    }
}
