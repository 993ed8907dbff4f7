// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Rectangle;

/** A group of components that move, select and link as one. */
public class LxAbstractGroup extends LxContainer {

    public LxAbstractGroup() {
    }

    public void setOpaque(boolean b) { }

    @Override
    void lxTranslate(double dx, double dy) { translateComponents(dx, dy); }

    /** Moves the group's children; called on every move of the group. */
    protected void translateComponents(double dx, double dy) { super.lxTranslate(dx, dy); }

    @Override
    void lxResize(double x, double y, double w, double h) {
        resizeComponents(new Rectangle((int) x, (int) y, (int) w, (int) h));
    }

    /** Fits the group to a new box; a group keeps its children's sizes and moves them. */
    public void resizeComponents(Rectangle r) { super.lxResize(r.x, r.y, r.width, r.height); }
}
