// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed DTD, with its child nodes. Each subclass answers true to its own kind.
 */
public abstract class DTDNode
{
    private final List<DTDNode> children = new ArrayList<DTDNode>();

    public int getDTDNodeCount()
    {
        return children.size();
    }

    public DTDNode getDTDNodeAt(int index)
    {
        return children.get(index);
    }

    public boolean isElement()
    {
        return false;
    }

    public boolean isAttribute()
    {
        return false;
    }

    public boolean isEntity()
    {
        return false;
    }

    public boolean isElementRef()
    {
        return false;
    }

    public boolean isElementSet()
    {
        return false;
    }
}
