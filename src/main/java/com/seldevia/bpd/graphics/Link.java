/*
 * Models a connection between two NodeGroup nodes, built from two handles whose components sit
 * inside those nodes. The link registers itself in the incident-link set of both end nodes when
 * built, and removed() takes it out again. checkValidity reads those sets to reject a second link
 * with the same source, destination and connector indices, and changeEndPointLink uses that check
 * before moving one end. Label setters place the label again at position 1 on segment 2 after each
 * change. Poly-line accessors act only when the line style is POLY_LINE.
 */
package com.seldevia.bpd.graphics;

import com.loox.jloox.LxAbstractLink;
import com.loox.jloox.LxHandle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;

public class Link extends LxAbstractLink {

    // ------------ CONSTRUCTORS ------------
    public Link(LxHandle src, int srcConnector, LxHandle dest, int destConnector,
            int lineStyle){
        super(src, dest);
        setShowLabel(false);

        // Each handle's component must have a NodeGroup as its parent, or the cast throws
        // ClassCastException.
        m_src = (NodeGroup) src.getComponent().getParent();
        m_dest = (NodeGroup) dest.getComponent().getParent();
        m_lineStyle = lineStyle;

        m_srcConnIdx = srcConnector;
        m_destConnIdx = destConnector;

        // Both end nodes must know the link so checkValidity can find it. If source and
        // destination are the same node, the link is stored only once, because addIncidentLink
        // skips duplicates.
        m_src.addIncidentLink(this);
        m_dest.addIncidentLink(this);

        // get ends for arrows
        setStartOnBorder(true);
        setLineArrow(6);
        setLabelOrientation((short) 0);
        setLabelPosition((short) 1);
        setLabelSegment(2);
    }

    // ------------- RENDERING ------------
    public void paintHandles(Graphics2D g, double xOff, double yOff, double w,
            double h){
        // Only the first and last handles are painted, as filled gray squares of size 4.
        // Intermediate handles are hidden and stay hidden after this returns.
        LxHandle[] handles = getHandles();
        LxHandle srcPt = getHandle(0);
        LxHandle dstPt = getHandle(handles.length - 1);

        boolean srcVisible = srcPt.isVisible();
        boolean dstVisible = dstPt.isVisible();

        srcPt.setFilled(true);
        dstPt.setFilled(true);

        srcPt.setSize(4);
        dstPt.setSize(4);

        // hide the intermediate handles, only the end points are painted
        if (handles.length > 2){
            for (int i = 1; i < handles.length - 1; i++){
                handles[i].setVisible(false);
            }
        }

        Color active = Color.GRAY;
        // The end handles are painted in two passes. The first pass runs with the destination
        // hidden. The second runs with the source hidden and the destination set back to the
        // visibility it had on entry.
        dstPt.setVisible(false);
        g.setBackground(active);
        g.setColor(active);
        super.paintHandles(g, xOff, yOff, w, h);
        srcPt.setVisible(false);
        dstPt.setVisible(dstVisible);
        g.setBackground(active);
        g.setColor(active);
        super.paintHandles(g, xOff, yOff, w, h);
        // The source handle gets its entry visibility back only after both passes.
        srcPt.setVisible(srcVisible);
    }

    // ---------- HIGH-LEVEL DRAWING FEATURES ----------

    // LABEL
    public void setLabelFont(Font font, boolean update, String fallbackFont){
        // canDisplayUpTo returns -1 when every character can be shown, or else the index of the
        // first one that cannot. A result of 3, for example, switches to the fallback font with
        // the same style and size, but only when a non-empty fallback name is given.
        Font newFont = font;
        String text = getLabel();
        if (text != null && newFont.canDisplayUpTo(text) >= 0
                && fallbackFont != null && fallbackFont.length() > 0){
            newFont = new Font(fallbackFont, font.getStyle(), font.getSize());
        }
        setLabelFont(newFont);

        // A new font changes the label's size, so the label is placed again.
        setLabelPosition((short) 1);
        setLabelSegment(2);
    }

    public void setLabelFont(String s, int size, int type, boolean update,
            String fallbackFont){
        // The parameters arrive as (name, size, style) and are passed to Font in its own (name,
        // style, size) order.
        setLabelFont(new Font(s, type, size), update, fallbackFont);
    }

    public String setLabel(String newLabel, boolean b){
        // The previous label text is read before it is replaced, so it can be returned.
        String oldLabel = getLabel();
        setLabel(newLabel);

        setLabelPosition((short) 1);
        setLabelSegment(2);

        return oldLabel;
    }

    public String getLabel(){
        return super.getLabel();
    }

    public void setShowLabel(boolean on){
        super.setLabelVisible(on);

        setLabelPosition((short) 1);
        setLabelSegment(2);
    }

    public boolean getShowLabel(){
        return super.isLabelVisible();
    }

    /**
     * Places the label again after its text or font changed, as setLabel does. The callers
     * wiggle a node afterwards, which repaints the link.
     */
    public void updateLabel(){
        setLabelPosition((short) 1);
        setLabelSegment(2);
    }

    public int getType(){
        return m_type;
    }

    // ---------- ACCESS METHODS ----------
    public NodeGroup getSrc(){
        return m_src;
    }

    public int getSourceConnector(){
        return m_srcConnIdx;
    }

    public int getDestinationConnector(){
        return m_destConnIdx;
    }

    public NodeGroup getDest(){
        return m_dest;
    }

    public int getLineStyle(){
        return m_lineStyle;
    }

    /**
     * Setting the current style returns at once. SINGLE_LINE maps to link type 0, and every other
     * style (arc, poly, exception, fault) maps to link type 2.
     */
    public void setLineStyle(int newStyle, boolean slovenlyPaint){
        // Don't do anything if they're the same style
        if (newStyle == m_lineStyle){
            return;
        }

        m_lineStyle = newStyle;

        if (m_lineStyle == Link.SINGLE_LINE){
            setLinkType((short) 0);
        } else {
            setLinkType((short) 2);
        }
    }

    // ------------ EVENT LISTENING ------------
    public void removed(){
        if (m_src != null){
            m_src.removeIncidentLink(this);
        }
        if (m_dest != null){
            m_dest.removeIncidentLink(this);
        }
    }

    /**
     * Returns false only when both nodes are non-null, both connectors are non-negative, and the
     * source node already holds a link with the same source, destination and both connector
     * indices. Any other input returns true without checking. Example: with a link from A to B on
     * connectors 0 and 1, checkValidity(A, 0, B, 1) is false.
     */
    public static boolean checkValidity(NodeGroup sourceNode,
            int sourceConnector, NodeGroup destNode, int destConnector){
        // When new link is created direction, connectors or the node type is
        // later on changed or when link moves, we check
        // that link doesn't match already existing link on checkedNode
        // (site)
        if (sourceNode != null && sourceConnector >= 0 && destNode != null
                && destConnector >= 0){
            // Only the source node's set is scanned, which is enough because every link registers
            // with its own source. The loop runs over the copy that getIncidentLinks returns.
            ComponentSet iLinks = sourceNode.getIncidentLinks();
            ComponentIterator iterator = new ComponentIterator(iLinks);
            while (iterator.hasMoreElements()){
                Link nextLink = (Link) iterator.nextElement();
                if (nextLink.getSrc() == sourceNode
                        && nextLink.getDest() == destNode){
                    if (sourceConnector == nextLink.getSourceConnector()
                            && destConnector == nextLink
                                    .getDestinationConnector()){
                        // This means that Link with such source and destination
                        // exists already on this node group.
                        return false;
                    }

                }
            }
        }
        return true;

    }

    // ------------ EDITING METHODS ------------
    public boolean changeEndPointLink(NodeGroup newNode, int type,
            int connector){
        // The validity check uses the type argument, but which end actually changes is decided by
        // the movingEndPoint field, so callers set that field first. Checking the link's current
        // end against itself returns false, because the link is already in the source node's set.
        boolean ok;

        // chack if there is a link of the same type outgoing or incoming from
        // that site
        if (type == Link.SOURCE){
            ok = Link.checkValidity(newNode, connector, getDest(),
                    getDestinationConnector());
        } else {
            ok = Link.checkValidity(getSrc(), getSourceConnector(), newNode,
                    connector);
        }
        if (!ok){
            return false;
        }

        // Swapping nodes takes the link out of the old node's set before adding it to the new one,
        // so each node's set matches the link's ends. Reattaching to the same node changes only
        // the connector.
        if (movingEndPoint == Link.SOURCE && newNode != m_src){
            m_src.removeIncidentLink(this);
            m_src = newNode;
            m_src.addIncidentLink(this);
        } else if (movingEndPoint == Link.DESTINATION && newNode != m_dest){
            m_dest.removeIncidentLink(this);
            m_dest = newNode;
            m_dest.addIncidentLink(this);
        }

        // DESTINATION writes the destination connector. Any other value, SOURCE or NONE, writes
        // the source connector.
        if (movingEndPoint == Link.DESTINATION){
            m_destConnIdx = connector;
        } else {
            m_srcConnIdx = connector;
        }

        return true;
    }

    // ------------ POLY-LINE HANDLING ------------
    public Point[] getPolyLinePoints(){
        // Coordinates are truncated toward zero by the int cast, so 12.7 becomes 12 and -3.5
        // becomes -3.
        if (m_lineStyle != Link.POLY_LINE){
            return null;
        }

        Point[] points = new Point[getPathPointCount()];
        Point2D curpoint = null;
        for (int i = 0; i < getPathPointCount(); i++){
            curpoint = getPathPoint(i);
            points[i] = new Point((int) curpoint.getX(), (int) curpoint.getY());
        }

        return points;
    }

    public Point2D[] getPolyLinePoints2D(){
        if (m_lineStyle != Link.POLY_LINE){
            return null;
        }

        Point2D[] points = new Point2D[getPathPointCount()];
        for (int i = 0; i < getPathPointCount(); i++){
            points[i] = getPathPoint(i);
        }
        return points;
    }

    public void setPolyLinePoints(Point[] newPoints){
        if (m_lineStyle != Link.POLY_LINE){
            return;
        }

        // The existing path is replaced by the given points, in array order. An empty array leaves
        // no path points.
        removeAllPathPoints();
        for (int i = 0; i < newPoints.length; i++){
            addPath(newPoints[i].getX(), newPoints[i].getY());
        }
    }

    public void setPolyLinePoints2D(Point2D[] newPoints){
        if (m_lineStyle != Link.POLY_LINE){
            return;
        }

        removeAllPathPoints();
        for (int i = 0; i < newPoints.length; i++){
            addPath(newPoints[i].getX(), newPoints[i].getY());
        }
    }

    // number of path points of a poly-line link, 0 for other line styles
    public int getNumPoints(){
        if (m_lineStyle != Link.POLY_LINE){
            return 0;
        }

        return getPathPointCount();
    }

    // --------- DATA STORAGE --------------
    protected int m_srcConnIdx, m_destConnIdx;
    protected NodeGroup m_src, m_dest;
    protected int m_lineStyle;

    /**
     * Holds SOURCE, DESTINATION or NONE. It starts as NONE and is read by changeEndPointLink.
     */
    protected int movingEndPoint = 0;

    /**
     * These line-style values are stored in m_lineStyle. Only SINGLE_LINE and POLY_LINE are tested
     * by name in this class.
     */
    public static final int SINGLE_LINE = 0;
    public static final int ARC_LINE = 1;
    public static final int POLY_LINE = 2;
    public static final int EXCEPTION_LINE = 3;
    public static final int FAULT_LINE = 4;

    public static final int SOURCE = 1;
    public static final int DESTINATION = 2;
    public static final int NONE = 0;

    // -----------------CLASS VARIABLES -------------
    protected int m_type;
}
