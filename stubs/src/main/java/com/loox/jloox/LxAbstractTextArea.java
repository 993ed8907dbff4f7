// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A text area: several lines of text in a box. */
public class LxAbstractTextArea extends LxAbstractText {
    public LxAbstractTextArea() {
    }

    public LxAbstractTextArea(LxAbstractGraph graph) {
        super(graph);
    }
}
