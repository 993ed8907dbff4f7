// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import javax.swing.ImageIcon;

/** An image drawn in its box, at a scale of its natural size. */
public class LxAbstractImage extends LxAbstractRectangle {
    private Image image;
    private double scaleX = 1, scaleY = 1;

    public LxAbstractImage() {
        lxSetBox(0, 0, 0, 0);
        setLineColor(null);
    }

    public LxAbstractImage(Image image) {
        this();
        setImage(image);
    }

    public Image getImage() { return image; }

    /** Takes the image at the current scale; the top-left corner stays where it is. */
    public void setImage(Image img) {
        image = img;
        lxFit();
    }

    /** The size the image is drawn at. */
    public java.awt.geom.Dimension2D getSize() {
        Dimension d = new Dimension();
        d.setSize(getWidth(), getHeight());
        return d;
    }

    public double getScaleX() { return scaleX; }

    /** Scales the image about its centre. */
    public void setScale(double sx, double sy) {
        double cx = getCenterX(), cy = getCenterY();
        scaleX = sx;
        scaleY = sy;
        lxFit();
        setCenter(cx, cy);
    }

    private void lxFit() {
        int w = 0, h = 0;
        if (image != null) {
            w = image.getWidth(null);
            h = image.getHeight(null);
            if (w < 0 || h < 0) {
                ImageIcon icon = new ImageIcon(image);
                w = Math.max(0, icon.getIconWidth());
                h = Math.max(0, icon.getIconHeight());
            }
        }
        lxResize(getX(), getY(), w * scaleX, h * scaleY);
    }

    @Override
    void paintShape(Graphics2D g) {
        Rectangle2D.Double b = lxBox();
        lxFill(g, b);
        if (image != null) {
            g.drawImage(image, (int) Math.round(b.x), (int) Math.round(b.y), (int) Math.round(b.width), (int) Math.round(b.height), null);
        }
        if (getLineColor() != null) {
            lxOutline(g, b);
        }
    }
}
