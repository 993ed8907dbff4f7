// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** A small marker links can be attached to: 0 a square, 1 a diamond, 2 a circle. */
public class LxAbstractMarker extends LxAbstractRectangle {
    private int markerStyle;

    public LxAbstractMarker() {
        lxSetBox(0, 0, 8, 8);
    }

    public void setMarkerStyle(int style) { markerStyle = style; changed(); }

    @Override
    Shape lxShape() {
        Rectangle2D.Double b = lxBox();
        if (markerStyle == 2) {
            return new Ellipse2D.Double(b.x, b.y, b.width, b.height);
        }
        if (markerStyle == 1) {
            Path2D.Double d = new Path2D.Double();
            d.moveTo(b.getCenterX(), b.y);
            d.lineTo(b.getMaxX(), b.getCenterY());
            d.lineTo(b.getCenterX(), b.getMaxY());
            d.lineTo(b.x, b.getCenterY());
            d.closePath();
            return d;
        }
        return b;
    }
}
