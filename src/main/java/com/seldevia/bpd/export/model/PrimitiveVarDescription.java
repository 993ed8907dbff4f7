package com.seldevia.bpd.export.model;

/**
 * Description of one primitive process variable. Every field is fixed by the constructor, there
 * are no setters, and null values are kept as given.
 */
public class PrimitiveVarDescription
{
    private String name; //process variable name
    private String storageName; //process variable's storage or qualified name
    private String typeName; //for primitive types
    private boolean isReportable;

    public PrimitiveVarDescription(String name, String storageName, String typeName, boolean isReportable)
    {
        this.name = name;
        this.storageName = storageName;
        this.typeName = typeName;
        this.isReportable = isReportable;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the storageName
     */
    public String getStorageName()
    {
        return storageName;
    }

    /**
     * @return the typeName
     */
    public String getTypeName()
    {
        return typeName;
    }

    /**
     * @return the isReportable
     */
    public boolean isReportable()
    {
        return isReportable;
    }
}
