// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/** A rectangle, square-cornered or rounded, filled and outlined. */
public class LxAbstractRectangle extends LxElement {
    private boolean rounded;
    private double arcWidth = 10, arcHeight = 10;

    public LxAbstractRectangle() {
        lxSetBox(0, 0, 50, 50);
    }

    public LxAbstractRectangle(LxAbstractGraph graph) {
        super(graph);
        lxSetBox(0, 0, 50, 50);
    }

    public void setRounded(boolean b) { rounded = b; changed(); }

    public void setArcWidth(double w) { arcWidth = w; changed(); }

    public void setArcHeight(double h) { arcHeight = h; changed(); }

    public void setOpaque(boolean b) { }

    Shape lxShape() {
        Rectangle2D.Double b = lxBox();
        if (rounded) {
            return new RoundRectangle2D.Double(b.x, b.y, b.width, b.height, arcWidth, arcHeight);
        }
        return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
    }

    @Override
    void paintShape(Graphics2D g) {
        Shape s = lxShape();
        lxFill(g, s);
        lxOutline(g, s);
    }
}
