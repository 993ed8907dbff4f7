// Stand-in for the workflow editor library (com.seldevia.workflow): written for this program from its callers.
package com.seldevia.workflow.editor;

import java.awt.Image;
import java.awt.Point;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Hashtable;

/**
 * What the editor keeps about how a node or a link is drawn: a node's position, image and label
 * font; a link's end ports, line style and bend points. The image itself is not serialized; it is
 * loaded again from imageName.
 */
public class DfUIData implements Serializable {

    private static final long serialVersionUID = 1L;

    // node
    public Point point;
    public transient Image image;
    public String imageName;
    public int imageSize = 100;
    public String fontName = "Dialog";
    public int fontSize = 12;
    public int fontStyle;
    public BitSet showLabels;

    // link
    public int srcIdx;
    public int destIdx;
    public int linkStyle;
    public Point[] points;
    public String identifier;
    public Hashtable objReserved1;

    public DfUIData() {
    }

    /** A node drawn at point with the given image. */
    public DfUIData(Point point, Image image, String imageName) {
        this.point = point;
        this.image = image;
        this.imageName = imageName;
    }

    /** A link from port srcIdx to port destIdx drawn in the given line style (2: multi-segment). */
    public DfUIData(int srcIdx, int destIdx, int linkStyle) {
        this.srcIdx = srcIdx;
        this.destIdx = destIdx;
        this.linkStyle = linkStyle;
    }
}
