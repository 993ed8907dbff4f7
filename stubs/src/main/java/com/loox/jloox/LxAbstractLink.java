// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A line between two handles of other components. Its end points are worked out from the
 * handles each time, so the link follows the components when they move; points added with
 * addPath between the ends stay where they are put.
 */
public class LxAbstractLink extends LxPolyline {
    private LxHandle handle1, handle2;
    private short linkType;
    private int lineArrow;
    private boolean startOnBorder;
    private String label;
    private boolean labelVisible = true;
    private Font labelFont = new Font("Dialog", Font.PLAIN, 10);
    private int labelSegment;

    public LxAbstractLink() {
    }

    public LxAbstractLink(LxHandle h1, LxHandle h2) {
        handle1 = h1;
        handle2 = h2;
    }

    public LxHandle getHandle1() { return handle1; }

    public LxHandle getHandle2() { return handle2; }

    /** Attaches the link to two other handles. */
    public void setHandles(LxHandle h1, LxHandle h2) {
        handle1 = h1;
        handle2 = h2;
        changed();
    }

    @Override
    List<Point2D.Double> lxPoints() {
        List<Point2D.Double> own = super.lxPoints();
        if (handle1 == null || handle2 == null) {
            return own;
        }
        List<Point2D.Double> pts = new ArrayList<>();
        for (Point2D.Double p : own) {
            pts.add(new Point2D.Double(p.x, p.y));
        }
        while (pts.size() < 2) {
            pts.add(new Point2D.Double());
        }
        Point2D a = handle1.getCenter();
        Point2D b = handle2.getCenter();
        pts.get(0).setLocation(a);
        pts.get(pts.size() - 1).setLocation(b);
        if (startOnBorder) {
            lxClip(pts.get(0), pts.get(1), handle1.getComponent());
            lxClip(pts.get(pts.size() - 1), pts.get(pts.size() - 2), handle2.getComponent());
        }
        return pts;
    }

    /** Moves an end that lies inside its component's box out along the line to the box's edge. */
    private static void lxClip(Point2D.Double end, Point2D.Double toward, LxComponent c) {
        Rectangle2D b = c.getBounds2D();
        if (!b.contains(end) || b.contains(toward)) {
            return;
        }
        double lo = 0, hi = 1;
        for (int i = 0; i < 30; i++) {
            double mid = (lo + hi) / 2;
            double x = end.x + (toward.x - end.x) * mid, y = end.y + (toward.y - end.y) * mid;
            if (b.contains(x, y)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        end.setLocation(end.x + (toward.x - end.x) * hi, end.y + (toward.y - end.y) * hi);
    }

    /** Moving a link moves its own points; its ends stay on their handles. */
    @Override
    void lxTranslate(double dx, double dy) {
        if (handle1 == null || handle2 == null) {
            super.lxTranslate(dx, dy);
            return;
        }
        List<Point2D.Double> own = super.lxPoints();
        for (int i = 1; i < own.size() - 1; i++) {
            own.get(i).x += dx;
            own.get(i).y += dy;
        }
    }

    /** Only points between the ends follow a handle drag. */
    @Override
    void lxDragHandle(int i, double px, double py) {
        if (handle1 != null && handle2 != null && (i == 0 || i == getPathPointCount() - 1)) {
            return;
        }
        super.lxDragHandle(i, px, py);
    }

    public short getLinkType() { return linkType; }

    /** 0 straight from end to end; other types go through the points added between. */
    public void setLinkType(short t) {
        if (linkType != t) {
            linkType = t;
            changed();
        }
    }

    /** 0 no arrow, 12 an arrow in the middle of the line, any other value an arrow at the end. */
    public void setLineArrow(int a) {
        if (lineArrow != a) {
            lineArrow = a;
            changed();
        }
    }

    public void setStartOnBorder(boolean b) { startOnBorder = b; }

    public String getLabel() { return label; }

    public void setLabel(String s) {
        if (s == null ? label != null : !s.equals(label)) {
            label = s;
            changed();
        }
    }

    public boolean isLabelVisible() { return labelVisible; }

    public void setLabelVisible(boolean b) {
        if (labelVisible != b) {
            labelVisible = b;
            changed();
        }
    }

    public Font getLabelFont() { return labelFont; }

    public void setLabelFont(Font f) {
        if (f != null && !f.equals(labelFont)) {
            labelFont = f;
            changed();
        }
    }

    public void setLabelPosition(short p) { }

    public void setLabelOrientation(short o) { }

    /** The segment (1 the first) whose middle carries the label. */
    public void setLabelSegment(int s) { labelSegment = s; }

    @Override
    void paintShape(Graphics2D g) {
        List<Point2D.Double> pts = lxPoints();
        if (pts.size() < 2) {
            return;
        }
        if (linkType == 0 && pts.size() > 2) {
            List<Point2D.Double> ends = new ArrayList<>();
            ends.add(pts.get(0));
            ends.add(pts.get(pts.size() - 1));
            pts = ends;
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(pts.get(0).x, pts.get(0).y);
        for (int i = 1; i < pts.size(); i++) {
            path.lineTo(pts.get(i).x, pts.get(i).y);
        }
        lxOutline(g, path);
        Color color = getLineColor() == null ? Color.BLACK : getLineColor();
        if (lineArrow == 12) {
            int k = (pts.size() - 2) / 2;
            Point2D.Double a = pts.get(k), b = pts.get(k + 1);
            lxArrow(g, a, new Point2D.Double((a.x + b.x) / 2, (a.y + b.y) / 2), color);
        } else if (lineArrow != 0) {
            lxArrow(g, pts.get(pts.size() - 2), pts.get(pts.size() - 1), color);
        }
        Rectangle2D lb = getLabelBounds();
        if (lb != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setFont(labelFont);
            g2.setColor(color);
            FontMetrics fm = g2.getFontMetrics();
            double y = lb.getY() + fm.getAscent();
            for (String line : label.split("\n")) {
                g2.drawString(line, (float) lb.getX(), (float) y);
                y += fm.getHeight();
            }
            g2.dispose();
        }
    }

    private static final Graphics2D MEASURE = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();

    /** Where the label is drawn: beside the middle of its segment; null when no label shows. */
    public Rectangle2D getLabelBounds() {
        List<Point2D.Double> pts = lxPoints();
        if (!labelVisible || label == null || label.isEmpty() || pts.size() < 2) {
            return null;
        }
        int seg = Math.max(1, Math.min(labelSegment, pts.size() - 1));
        if (linkType == 0) {
            seg = 1;
            pts = java.util.Arrays.asList(pts.get(0), pts.get(pts.size() - 1));
        }
        Point2D.Double a = pts.get(seg - 1), b = pts.get(seg);
        FontMetrics fm;
        synchronized (MEASURE) {
            fm = MEASURE.getFontMetrics(labelFont);
        }
        String[] lines = label.split("\n");
        double w = 0;
        for (String line : lines) {
            w = Math.max(w, fm.stringWidth(line));
        }
        double h = lines.length * fm.getHeight();
        return new Rectangle2D.Double((a.x + b.x) / 2 + 4, (a.y + b.y) / 2 - h / 2, w, h);
    }

    private void lxArrow(Graphics2D g, Point2D.Double from, Point2D.Double tip, Color color) {
        double angle = Math.atan2(tip.y - from.y, tip.x - from.x);
        double len = 9 + getLineThickness(), spread = Math.PI / 8;
        Path2D.Double head = new Path2D.Double();
        head.moveTo(tip.x, tip.y);
        head.lineTo(tip.x - len * Math.cos(angle - spread), tip.y - len * Math.sin(angle - spread));
        head.lineTo(tip.x - len * Math.cos(angle + spread), tip.y - len * Math.sin(angle + spread));
        head.closePath();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(color);
        g2.fill(head);
        g2.dispose();
    }
}
