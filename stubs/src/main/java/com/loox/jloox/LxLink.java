// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A plain link; without handles it is a free line through its points. */
public class LxLink extends LxAbstractLink {
    public LxLink() {
    }

    public LxLink(LxHandle h1, LxHandle h2) {
        super(h1, h2);
    }
}
