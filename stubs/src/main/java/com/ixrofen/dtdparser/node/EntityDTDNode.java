// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

/**
 * A general entity declaration with its replacement text (for an external entity, its system id).
 */
public class EntityDTDNode extends DTDNode
{
    private final String name;
    private final String value;

    EntityDTDNode(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isEntity()
    {
        return true;
    }
}
