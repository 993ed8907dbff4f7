// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.walker;

import com.ixrofen.fastparser.node.SimpleNode;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds the nodes below a root node (the root itself not included) that a criteria accepts, in
 * document order. The search does not go on inside an accepted node.
 */
public class TreeWalker
{
    private final SimpleNode root;

    public TreeWalker(SimpleNode root)
    {
        this.root = root;
    }

    /**
     * @param deep search the whole tree below the root, else only the root's children
     */
    public Enumeration<SimpleNode> getNodeByCriteria(Criteria criteria, boolean deep)
    {
        return getNodeByCriteria(criteria, deep, false);
    }

    /**
     * @param deep search the whole tree below the root, else only the root's children
     * @param firstOnly stop at the first accepted node
     */
    public Enumeration<SimpleNode> getNodeByCriteria(Criteria criteria, boolean deep, boolean firstOnly)
    {
        Vector<SimpleNode> found = new Vector<SimpleNode>();
        collect(root, criteria, deep, firstOnly, found);
        return found.elements();
    }

    private static boolean collect(SimpleNode parent, Criteria criteria, boolean deep,
        boolean firstOnly, Vector<SimpleNode> found)
    {
        for (int i = 0; i < parent.childCount(); i++)
        {
            SimpleNode child = parent.childAt(i);
            if (criteria.accept(child))
            {
                found.add(child);
                if (firstOnly)
                    return true;
            }
            else if (deep && collect(child, criteria, true, firstOnly, found))
                return true;
        }
        return false;
    }
}
