// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.walker;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * Accepts tags whose attribute of the given name has the given value.
 */
public class AttributeCriteria implements Criteria
{
    private final String name;
    private final String value;

    public AttributeCriteria(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public boolean accept(SimpleNode node)
    {
        return node.isTag() && value != null && value.equals(node.getAttribute(name));
    }
}
