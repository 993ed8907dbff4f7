// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

/** A mouse event on a component, with the pointer in graph coordinates. */
public class LxMouseEvent extends EventObject {
    private final MouseEvent mouseEvent;
    private final double x, y, deltaX, deltaY;
    private boolean consumed;

    public LxMouseEvent(LxComponent source, MouseEvent mouseEvent, double x, double y, double deltaX, double deltaY) {
        super(source);
        this.mouseEvent = mouseEvent;
        this.x = x;
        this.y = y;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    /** The same event told to another component (an enclosing group). */
    LxMouseEvent forComponent(LxComponent other) {
        LxMouseEvent e = new LxMouseEvent(other, mouseEvent, x, y, deltaX, deltaY);
        e.consumed = consumed;
        return e;
    }

    public LxComponent getLxComponent() { return (LxComponent) getSource(); }

    public double getX2D() { return x; }

    public double getY2D() { return y; }

    public Point2D getPoint2D() { return new Point2D.Double(x, y); }

    public Point getPoint() { return new Point((int) x, (int) y); }

    /** How far the pointer moved since the last drag event, in graph units. */
    public double getDeltaX() { return deltaX; }

    public double getDeltaY() { return deltaY; }

    public int getClickCount() { return mouseEvent == null ? 1 : mouseEvent.getClickCount(); }

    public void consume() { consumed = true; }

    public boolean isConsumed() { return consumed; }
}
