// Stand-in for the diagram library (com.loox.jloox): written for this program from its callers.
package com.loox.jloox;

import java.awt.Image;

/** A plain image. */
public class LxImage extends LxAbstractImage {
    public LxImage() {
    }

    public LxImage(Image image) {
        super(image);
    }
}
