// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Text in a box: lines split at newlines, aligned, inset by the offsets. */
public class LxAbstractText extends LxAbstractRectangle {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private String text;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    private Color textColor = Color.BLACK;
    private int alignment = ALIGN_LEFT;
    private double offsetX, offsetY;

    public LxAbstractText() {
        lxSetBox(0, 0, 0, 0);
        setLineColor(null);
    }

    public LxAbstractText(LxAbstractGraph graph) {
        super(graph);
        lxSetBox(0, 0, 0, 0);
        setLineColor(null);
    }

    public String getText() { return text; }

    public void setText(String t) { text = t; changed(); }

    public Font getFont() { return font; }

    public void setFont(Font f) { font = f; changed(); }

    public Color getTextColor() { return textColor; }

    public void setTextColor(Color c) { textColor = c; changed(); }

    public int getAlignment() { return alignment; }

    public void setAlignment(int a) { alignment = a; changed(); }

    public void setOffsetX(double x) { offsetX = x; changed(); }

    public void setOffsetY(double y) { offsetY = y; changed(); }

    private String[] lines() {
        return text == null || text.isEmpty() ? new String[0] : text.split("\n", -1);
    }

    /** Sizes the box to hold the text and the offsets; the top-left corner stays. */
    public void fitToText() {
        FontMetrics fm;
        synchronized (MEASURE) {
            fm = MEASURE.getFontMetrics(font);
        }
        String[] lines = lines();
        double w = 0;
        for (String line : lines) {
            w = Math.max(w, fm.stringWidth(line));
        }
        double h = lines.length * fm.getHeight();
        if (lines.length == 0) {
            setSize(0, 0);
        } else {
            setSize(w + 2 * offsetX, h + 2 * offsetY);
        }
    }

    @Override
    void paintShape(Graphics2D g) {
        super.paintShape(g);
        String[] lines = lines();
        if (lines.length == 0 || textColor == null) {
            return;
        }
        Rectangle2D.Double b = lxBox();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.clip(new Rectangle2D.Double(b.x - 1, b.y - 1, b.width + 2, b.height + 2));
        g2.setFont(font);
        g2.setColor(textColor);
        FontMetrics fm = g2.getFontMetrics();
        double y = b.y + offsetY + fm.getAscent();
        for (String line : lines) {
            double w = fm.stringWidth(line);
            double x;
            if (alignment == ALIGN_CENTER) {
                x = b.x + (b.width - w) / 2;
            } else if (alignment == ALIGN_RIGHT) {
                x = b.x + b.width - offsetX - w;
            } else {
                x = b.x + offsetX;
            }
            g2.drawString(line, (float) x, (float) y);
            y += fm.getHeight();
        }
        g2.dispose();
    }
}
