// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

/**
 * A group of a content model, "(a, b)" or "(a | b)": element references and nested groups.
 */
public class ElementSetDTDNode extends DTDNode
{
    public boolean isElementSet()
    {
        return true;
    }
}
