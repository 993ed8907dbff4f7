/*
 * Describes one attribute of a structured data type: its name, display name, storage name, data
 * type, and whether it repeats and is reportable. All values are fixed at construction and are
 * only read back afterwards.
 */
package com.seldevia.bpd.export.model;

public class SDTVarAttributeDescription
{
    private String name; //attribute name
    private String displayName; //attribute's display name
    private String storageName; //attribute's storage or qualified name
    private boolean isRepeating;
    private boolean isReportable;
    private String dataType; //attribute's data type

    /**
     * The four String parameters come in the order name, displayName, storageName, dataType, which
     * differs from the field order. Swapping two of them still compiles.
     */
    public SDTVarAttributeDescription(String name, String displayName, String storageName, String dataType, 
                                                    boolean isRepeating, boolean isReportable)
    {
        this.name = name;
        this.displayName = displayName;
        this.storageName = storageName;
        this.dataType = dataType;
        this.isRepeating = isRepeating;
        this.isReportable = isReportable;
    }

    /**
     * @return the dataType
     */
    public String getDataType()
    {
        return dataType;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getStorageName()
    {
        return storageName;
    }

    public boolean isRepeating()
    {
        return isRepeating;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the isReportable
     */
    public boolean isReportable()
    {
        return isReportable;
    }
}
