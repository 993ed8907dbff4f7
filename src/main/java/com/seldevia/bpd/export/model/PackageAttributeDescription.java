package com.seldevia.bpd.export.model;

/** This class represents an attribute of a package */
public class PackageAttributeDescription
{
    private String name;

    private String displayName;

    private boolean isRepeating;

    private String dataType;

    /**
     * Argument order is name, displayName, dataType, isRepeating. There are no setters, so values
     * are fixed after construction.
     */
    public PackageAttributeDescription(String name, String displayName,
            String dataType, boolean isRepeating)
    {
        this.name = name;
        this.displayName = displayName;
        this.dataType = dataType;
        this.isRepeating = isRepeating;
    }

    /** @return name of the attribute */
    public String getName()
    {
        return name;
    }

    /** @return display name of the attribute */
    public String getDisplayName()
    {
        return displayName;
    }

    /** Indicates whether or not the attribute is repeating */
    public boolean isRepeating()
    {
        return isRepeating;
    }

    /** @return data type of the attribute */
    public String getDataType()
    {
        return dataType;
    }
}
