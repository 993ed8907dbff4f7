package com.seldevia.bpd.graphics;

import java.awt.Point;

/**
 * Lays out the segmented (orthogonal) path of a flow being drawn from one node's connector to
 * another's. The path leaves the source at right angles to the side its connector is on
 * (NodeGroup.RIGHTSIDE, LEFTSIDE, TOPSIDE or BOTTOMSIDE), bends at most twice half way, and
 * enters the target the same way. It has at most six points.
 */
public class DfLineLayout
{
    /**
     * Length of the first and the last segment, which stand out of the connectors.
     */
    public static final int MARGIN = 15;

    /**
     * Fills points with the path from src, whose connector is on side srcIdx, to dest, whose
     * connector is on side destIdx (a negative side means a loose end, entered directly).
     *
     * @param points at least six entries; each entry used is set, new Points being made for nulls
     * @return the number of points of the path
     */
    public static int computeLineSegments(Point src, int srcIdx, Point dest, int destIdx, Point[] points)
    {
        int n = 0;
        n = set(points, n, src.x, src.y);

        Point out = stepOut(src, srcIdx);
        Point in = (destIdx >= 0) ? stepOut(dest, destIdx) : new Point(dest);
        n = set(points, n, out.x, out.y);

        if (isHorizontal(srcIdx))
        {
            // leave sideways: bend at the middle column
            int midX = (out.x + in.x) / 2;
            n = set(points, n, midX, out.y);
            n = set(points, n, midX, in.y);
        }
        else
        {
            // leave up or down: bend at the middle row
            int midY = (out.y + in.y) / 2;
            n = set(points, n, out.x, midY);
            n = set(points, n, in.x, midY);
        }

        if (destIdx >= 0)
        {
            n = set(points, n, in.x, in.y);
        }
        n = set(points, n, dest.x, dest.y);
        return n;
    }

    private static boolean isHorizontal(int side)
    {
        return side == NodeGroup.RIGHTSIDE || side == NodeGroup.LEFTSIDE || side < 0;
    }

    /**
     * The point MARGIN away from the connector, away from its node.
     */
    private static Point stepOut(Point p, int side)
    {
        switch (side)
        {
            case NodeGroup.RIGHTSIDE:
                return new Point(p.x + MARGIN, p.y);
            case NodeGroup.LEFTSIDE:
                return new Point(p.x - MARGIN, p.y);
            case NodeGroup.TOPSIDE:
                return new Point(p.x, p.y - MARGIN);
            case NodeGroup.BOTTOMSIDE:
                return new Point(p.x, p.y + MARGIN);
            default:
                return new Point(p);
        }
    }

    private static int set(Point[] points, int index, int x, int y)
    {
        if (points[index] == null)
            points[index] = new Point(x, y);
        else
            points[index].setLocation(x, y);
        return index + 1;
    }
}
