// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed DTD: its element declarations by name. Nothing in this program parses a DTD, so the
 * stand-in holds none.
 */
public class RootDTDNode extends DTDNode
{
    private final Map<String, ElementDTDNode> elements = new HashMap<String, ElementDTDNode>();

    public ElementDTDNode getElementDeclaration(String name)
    {
        return elements.get(name);
    }
}
