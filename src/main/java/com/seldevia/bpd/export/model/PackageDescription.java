package com.seldevia.bpd.export.model;

import java.util.Vector;

/**
 * This class represents a package
 */
public class PackageDescription
{
    /**
     * equals is not overridden, so sets of packages compare by identity.
     */
    private String name;

    private String version;

    private String type;

    private String formName;

    private Vector attributes;

    /**
     * Argument order puts type before version. The attributes Vector is stored, not copied, and
     * getAttributeDescriptions returns that same Vector, which may be null.
     */
    public PackageDescription(String name, String type, String version,
            String formName, Vector attributes)
    {
        this.name = name;
        this.type = type;
        this.version = version;
        this.formName = formName;
        this.attributes = attributes;
    }

    /** @return name of the package */
    public String getName()
    {
        return name;
    }

    /** @return type of the package */
    public String getType()
    {
        return type;
    }

    /** @return version of the package */
    public String getVersion()
    {
        return version;
    }

    /** @return form name of the package */
    public String getFormName()
    {
        return formName;
    }

    /** @return the package attributes */
    public Vector getAttributeDescriptions()
    {
        return attributes;
    }
}
