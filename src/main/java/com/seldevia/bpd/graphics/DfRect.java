/*
 * An integer rectangle built on java.awt.Rectangle that treats edges as inclusive: its last column
 * is x + width - 1. That rule drives clip, contains, merge and corner. In merge, a rectangle that
 * is 0 by 0 counts as empty.
 */
package com.seldevia.bpd.graphics;

import java.awt.Point;
import java.awt.Rectangle;

public class DfRect extends java.awt.Rectangle
{

    public DfRect()
    {
        this(0, 0, 0, 0);
    }

    public DfRect(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public DfRect(DfRect r)
    {
        set(r);
    }

    public boolean intersect(Point p)
    {
        // Half-open test: a point at x + width is outside.
        return p.x >= x && p.x < x + width && p.y >= y && p.y < y + height;
    }

    public boolean intersect(DfRect r)
    {
        return super.intersects(r);
    }

    public void clip(DfRect r2)
    {
        DfRect r = new DfRect();
        r.x = Math.max(x, r2.x);
        r.y = Math.max(y, r2.y);
        // Clipping (0,0,10x10) by (5,5,10x10) gives x=5 and width min(9,14)-5+1=5. Disjoint
        // rectangles give a negative size, which is set to zero while x and y keep the larger
        // values.
        r.width = Math.min(x + width - 1, r2.x + r2.width - 1) - r.x + 1;
        r.height = Math.min(y + height - 1, r2.y + r2.height - 1) - r.y + 1;
        if(r.width < 0 || r.height < 0)
        {
            r.height = 0;
            r.width = 0;
        }
        set(r);
    }

    public boolean contains(DfRect r)
    {
        return r.x >= x && r.x + r.width - 1 <= x + width - 1 && r.y >= y && r.y + r.height - 1 <= y + height - 1;
    }

    public void merge(DfRect r2)
    {
        // An empty rectangle takes on r2 exactly, wherever it lies, rather than growing to include
        // the origin.
        if(width == 0 && height == 0)
        {
            x = r2.x;
            y = r2.y;
            width = r2.width;
            height = r2.height;
            return;
        } else
        {
            DfRect r = new DfRect();
            r.x = Math.min(r2.x, x);
            r.y = Math.min(r2.y, y);
            r.width = Math.max(r2.x + r2.width - 1, x + width - 1) - r.x + 1;
            r.height = Math.max(r2.y + r2.height - 1, y + height - 1) - r.y + 1;
            set(r);
            return;
        }
    }

    public void merge(Point p)
    {
        // A point is merged as a 1 by 1 rectangle.
        merge(new DfRect(p.x, p.y, 1, 1));
    }

    public void corner(Point p1, Point p2)
    {
        x = Math.min(p1.x, p2.x);
        y = Math.min(p1.y, p2.y);
        // The span includes both corners: (2,3) and (5,1) give x=2, y=1, width 4, height 3.
        width = Math.max(p1.x, p2.x) - x + 1;
        height = Math.max(p1.y, p2.y) - y + 1;
    }

    public void dumpRect(String s)
    {
    }

    public void set(DfRect r)
    {
        // A null argument resets all four fields to zero.
        if(r == null)
        {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
        } else
        {
            x = r.x;
            y = r.y;
            width = r.width;
            height = r.height;
        }
    }
}
