// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A set of layer numbers (0..63) a view shows. */
public class LxLayers {
    private long mask;

    public LxLayers() {
        mask = 1L;
    }

    public void setLayer(int layer, boolean on) {
        if (on) {
            mask |= 1L << layer;
        } else {
            mask &= ~(1L << layer);
        }
    }

    long mask() { return mask; }
}
