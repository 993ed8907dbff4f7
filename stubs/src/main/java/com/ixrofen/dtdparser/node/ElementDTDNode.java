// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

/**
 * An element declaration: its attributes and its content model (one ElementSetDTDNode) as
 * children.
 */
public class ElementDTDNode extends DTDNode
{
    private final String name;
    private String model;

    ElementDTDNode(String name, String model)
    {
        this.name = name;
        this.model = model;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return true when the declared content is EMPTY
     */
    public boolean isEMPTY()
    {
        return "EMPTY".equals(model);
    }

    public boolean isElement()
    {
        return true;
    }
}
