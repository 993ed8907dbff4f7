// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.util.EventObject;

/** A component moved, resized, shown or hidden. */
public class LxComponentEvent extends EventObject {
    public static final int MOVED = 1, RESIZED = 2, SHOWN = 3, HIDDEN = 4, MORPHED = 5;

    public LxComponentEvent(LxComponent source, int id) {
        super(source);
    }

}
