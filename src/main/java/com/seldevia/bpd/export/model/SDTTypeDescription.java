/*
 * Describes a structured data type by its type name, display name, namespace, description and the
 * list of attribute descriptions that make it up. The attribute vector is stored and returned as
 * the same object given to the constructor.
 */
package com.seldevia.bpd.export.model;

import java.util.Vector;

public class SDTTypeDescription
{
    private String typeName = null;
    private String displayName = null; //sdt type's display name
    private String nameSpace = null;  //namespace of the type definition containing the SDT type
    private String description = null; //sdt type's description
    /**
     * Each element describes one attribute of this type; a null vector passed in stays null.
     */
    private Vector<SDTVarAttributeDescription> attributeDescriptions = null;

    public SDTTypeDescription(String typeName, String displayName, String nameSpace, String description, Vector<SDTVarAttributeDescription> attributeDescriptions)
    {
        this.typeName = typeName;
        this.displayName = displayName;
        this.nameSpace = nameSpace;
        this.description = description;
        this.attributeDescriptions = attributeDescriptions;
    }

    public Vector<SDTVarAttributeDescription> getAttributeDescriptions()
    {
        return attributeDescriptions;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getNameSpace()
    {
        return nameSpace;
    }
}
