// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/** A drawn component: outline colour, thickness and dashes, fill paint and its opacity. */
public abstract class LxElement extends LxComponent {
    private Color lineColor = Color.BLACK;
    private float lineThickness = 1f;
    private int lineDashes;
    private Paint paint;
    private float transparency = 1f;

    protected LxElement() {
    }

    protected LxElement(LxAbstractGraph graph) {
        super(graph);
    }

    public Color getLineColor() { return lineColor; }

    public void setLineColor(Color c) { lineColor = c; changed(); }

    public float getLineThickness() { return lineThickness; }

    public void setLineThickness(float t) { lineThickness = t; changed(); }

    /** 0 draws a solid line; n draws dashes n line widths long. */
    public void setLineDashes(int n) { lineDashes = n; changed(); }

    public Paint getPaint() { return paint; }

    public void setPaint(Paint p) { paint = p; changed(); }

    /** The opacity of the fill, 1 opaque, 0 invisible. */
    public float getTransparency() { return transparency; }

    public void setTransparency(float t) { transparency = Math.max(0f, Math.min(1f, t)); changed(); }

    Stroke lxStroke() {
        float w = Math.max(0.1f, lineThickness);
        if (lineDashes <= 0) {
            return new BasicStroke(w);
        }
        float d = lineDashes * Math.max(2f, w * 2f);
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {d, d}, 0f);
    }

    /** Fills the shape with the paint (if any) at the element's opacity. */
    void lxFill(Graphics2D g, Shape s) {
        if (paint == null || transparency <= 0f) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        if (transparency < 1f) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
        }
        g2.setPaint(paint);
        g2.fill(s);
        g2.dispose();
    }

    /** Draws the outline of the shape (nothing when there is no line colour). */
    void lxOutline(Graphics2D g, Shape s) {
        if (lineColor == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(lineColor);
        g2.setStroke(lxStroke());
        g2.draw(s);
        g2.dispose();
    }
}
