// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.geom.Rectangle2D;

/** Library-wide settings and helpers. */
public final class Lx {

    private Lx() {
    }

    /** This library has no default double-click action; the call has nothing to do. */
    public static void setDefaultDoubleClickActionActive(boolean b) { }

    /**
     * Lines components up on the box around them all. vertical: 1 tops, 2 bottoms, 3 centres
     * (0 leaves them); horizontal: 1 left sides, 2 right sides, 3 centres (0 leaves them). The
     * offsets are added to the line; the flag is not used.
     */
    public static void alignComponents(LxComponent[] comps, int vertical, double vOffset, int horizontal, double hOffset, boolean flag) {
        if (comps == null || comps.length == 0) {
            return;
        }
        Rectangle2D all = comps[0].getBounds2D();
        for (LxComponent c : comps) {
            all.add(c.getBounds2D());
        }
        for (LxComponent c : comps) {
            switch (vertical) {
                case 1: c.setY(all.getMinY() + vOffset); break;
                case 2: c.setY(all.getMaxY() - c.getHeight() + vOffset); break;
                case 3: c.setCenterY(all.getCenterY() + vOffset); break;
                default: break;
            }
            switch (horizontal) {
                case 1: c.setX(all.getMinX() + hOffset); break;
                case 2: c.setX(all.getMaxX() - c.getWidth() + hOffset); break;
                case 3: c.setCenterX(all.getCenterX() + hOffset); break;
                default: break;
            }
        }
    }
}
