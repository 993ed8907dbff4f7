// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

/** A plain text area. */
public class LxTextArea extends LxAbstractTextArea {
    public LxTextArea() {
    }

}
