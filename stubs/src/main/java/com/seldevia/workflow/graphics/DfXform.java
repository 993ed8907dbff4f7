// Stand-in for the workflow editor library (com.seldevia.workflow): written for this program from its callers.
package com.seldevia.workflow.graphics;

import java.awt.Point;
import java.io.Serializable;

/**
 * The transform from the model's coordinates to the screen's: a scale and then a shift. A new
 * transform is the identity.
 */
public class DfXform implements Serializable {

    private static final long serialVersionUID = 1L;

    private double scale = 1.0;
    private int dx;
    private int dy;

    /** Writes the transformed src into dst (src and dst may be the same point). */
    public void transform(Point src, Point dst) {
        int x = (int) Math.round(src.x * scale) + dx;
        int y = (int) Math.round(src.y * scale) + dy;
        dst.setLocation(x, y);
    }
}
