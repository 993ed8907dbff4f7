// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.walker;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * Accepts nodes that both criteria accept.
 */
public class AndCriteria implements Criteria
{
    private final Criteria first;
    private final Criteria second;

    public AndCriteria(Criteria first, Criteria second)
    {
        this.first = first;
        this.second = second;
    }

    public boolean accept(SimpleNode node)
    {
        return first.accept(node) && second.accept(node);
    }
}
