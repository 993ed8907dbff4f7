// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/** Something done to a selection handle; the mouse event is in graph coordinates. */
public class LxHandleEvent extends EventObject {
    private final MouseEvent mouseEvent;

    public LxHandleEvent(LxHandle source, MouseEvent mouseEvent) {
        super(source);
        this.mouseEvent = mouseEvent;
    }

    public LxHandle getHandle() { return (LxHandle) getSource(); }

    public MouseEvent getMouseEvent() { return mouseEvent; }
}
