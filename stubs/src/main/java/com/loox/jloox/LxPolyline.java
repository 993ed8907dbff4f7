// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** A line through points; it has one handle per point. */
public class LxPolyline extends LxElement {
    private final List<Point2D.Double> points = new ArrayList<>();

    public LxPolyline() {
    }

    /** Points as x0, y0, x1, y1, ... */
    public LxPolyline(double[] xy) {
        for (int i = 0; i + 1 < xy.length; i += 2) {
            points.add(new Point2D.Double(xy[i], xy[i + 1]));
        }
    }

    /** The points as drawn (links put their attached ends here). */
    List<Point2D.Double> lxPoints() {
        return points;
    }

    public int getPathPointCount() { return lxPoints().size(); }

    public Point2D getPathPoint(int i) {
        Point2D.Double p = lxPoints().get(i);
        return new Point2D.Double(p.x, p.y);
    }

    /** The points as drawn. */
    public Point2D[] getPathPoints() {
        List<Point2D.Double> pts = lxPoints();
        Point2D[] result = new Point2D[pts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Point2D.Double(pts.get(i).x, pts.get(i).y);
        }
        return result;
    }

    /** Tells listeners and views that the points changed. */
    public void pathUpdated() {
        fireComponentEvent(LxComponentEvent.MORPHED);
        changed();
    }

    private boolean opaque = true;

    /** Whether a closed line (more than two points) is filled with its paint. */
    public void setOpaque(boolean b) { opaque = b; changed(); }

    public void addPath(double x, double y) {
        points.add(new Point2D.Double(x, y));
        lxSetHandles(null);
        changed();
    }

    public void replacePath(double x, double y, int i) {
        if (i >= 0 && i < points.size()) {
            points.get(i).setLocation(x, y);
            changed();
        }
    }

    public void removeAllPathPoints() {
        points.clear();
        lxSetHandles(null);
        changed();
    }

    @Override
    Rectangle2D.Double lxBox() {
        List<Point2D.Double> pts = lxPoints();
        if (pts.isEmpty()) {
            return super.lxBox();
        }
        Rectangle2D.Double r = new Rectangle2D.Double(pts.get(0).x, pts.get(0).y, 0, 0);
        for (Point2D.Double p : pts) {
            r.add(p);
        }
        lxSetBox(r.x, r.y, r.width, r.height);
        return r;
    }

    @Override
    void lxTranslate(double dx, double dy) {
        super.lxTranslate(dx, dy);
        for (Point2D.Double p : points) {
            p.x += dx;
            p.y += dy;
        }
    }

    /** Stretches the points into the new box. */
    @Override
    void lxReshape(double x, double y, double w, double h) {
        Rectangle2D.Double b = lxBox();
        double sx = b.width == 0 ? 1 : w / b.width;
        double sy = b.height == 0 ? 1 : h / b.height;
        for (Point2D.Double p : points) {
            p.x = x + (p.x - b.x) * sx;
            p.y = y + (p.y - b.y) * sy;
        }
        super.lxReshape(x, y, w, h);
    }

    @Override
    void lxTransform(AffineTransform at) {
        for (Point2D.Double p : points) {
            at.transform(p, p);
        }
        fireComponentEvent(LxComponentEvent.MORPHED);
        changed();
    }

    @Override
    int lxHandleCount() {
        return lxPoints().size();
    }

    @Override
    Point2D lxHandlePoint(int i) {
        List<Point2D.Double> pts = lxPoints();
        return i >= 0 && i < pts.size() ? new Point2D.Double(pts.get(i).x, pts.get(i).y) : getCenter();
    }

    /** Dragging a handle moves its point. */
    @Override
    void lxDragHandle(int i, double px, double py) {
        replacePath(px, py, i);
        fireComponentEvent(LxComponentEvent.MORPHED);
    }

    @Override
    boolean lxHit(double px, double py, double tol) {
        List<Point2D.Double> pts = lxPoints();
        double d = tol + getLineThickness() / 2 + 1;
        for (int i = 0; i + 1 < pts.size(); i++) {
            if (Line2D.ptSegDist(pts.get(i).x, pts.get(i).y, pts.get(i + 1).x, pts.get(i + 1).y, px, py) <= d) {
                return true;
            }
        }
        return pts.size() == 1 && pts.get(0).distance(px, py) <= d;
    }

    Path2D.Double lxPath() {
        Path2D.Double path = new Path2D.Double();
        List<Point2D.Double> pts = lxPoints();
        for (int i = 0; i < pts.size(); i++) {
            if (i == 0) {
                path.moveTo(pts.get(i).x, pts.get(i).y);
            } else {
                path.lineTo(pts.get(i).x, pts.get(i).y);
            }
        }
        return path;
    }

    @Override
    void paintShape(Graphics2D g) {
        Path2D.Double path = lxPath();
        if (points.size() > 2 && getPaint() != null && opaque) {
            Path2D.Double closed = (Path2D.Double) path.clone();
            closed.closePath();
            lxFill(g, closed);
            lxOutline(g, closed);
        } else if (points.size() > 2) {
            Path2D.Double closed = (Path2D.Double) path.clone();
            closed.closePath();
            lxOutline(g, closed);
        } else {
            lxOutline(g, path);
        }
    }
}
