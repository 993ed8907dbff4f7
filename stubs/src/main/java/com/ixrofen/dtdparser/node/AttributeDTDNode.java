// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

/**
 * An attribute declaration. Usage: 0 #REQUIRED, 1 #IMPLIED, 2 #FIXED, 3 a plain default value.
 */
public class AttributeDTDNode extends DTDNode
{
    private final String name;
    private final int usage;
    private final String defaultValue;

    AttributeDTDNode(String name, String mode, String defaultValue)
    {
        this.name = name;
        this.defaultValue = defaultValue;
        if ("#REQUIRED".equals(mode))
            usage = 0;
        else if ("#IMPLIED".equals(mode))
            usage = 1;
        else if ("#FIXED".equals(mode))
            usage = 2;
        else
            usage = 3;
    }

    public String getName()
    {
        return name;
    }

    public int getUsage()
    {
        return usage;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public boolean isAttribute()
    {
        return true;
    }
}
