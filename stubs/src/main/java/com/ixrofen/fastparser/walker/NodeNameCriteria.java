// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.walker;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * Accepts tags of the given name.
 */
public class NodeNameCriteria implements Criteria
{
    private final String name;

    public NodeNameCriteria(String name)
    {
        this.name = name;
    }

    public boolean accept(SimpleNode node)
    {
        return node.isTag() && name.equals(node.getContent());
    }
}
