// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A plain rectangle. */
public class LxRectangle extends LxAbstractRectangle {
    public LxRectangle() {
    }
}
