/*
 * Holds one exported process: its name, object id, version, package descriptions, instructions,
 * and variable descriptions split into structured (SDT) and primitive kinds. The three vectors are
 * kept as the same objects passed to the constructor and are returned as-is by the getters.
 * Changes made through any reference are therefore seen by every holder.
 */
package com.seldevia.bpd.export.model;

import java.util.Vector;

public class ProcessDescription
{
    private String name;
    private String objectId;
    private String version;
    private Vector<PackageDescription> packageDescriptions;
    private Vector<SDTVarDescription> sdtVarDescriptions; //descriptions of SDT process variables
    private Vector<PrimitiveVarDescription> primitiveVarDescriptions; //descriptions of primitive process variables
    /**
     * Not set by the constructor; stays null until setInstructions is called.
     */
    private String instructions;
    
    public ProcessDescription(String name, String objectId, String version, Vector<PackageDescription> packageDescriptions,
                                                Vector<SDTVarDescription> sdtVarDescriptions,
                                                Vector<PrimitiveVarDescription> primitiveVarDescriptions)
    {
        this.name = name;
        this.objectId = objectId;
        this.version = version;
        this.packageDescriptions = packageDescriptions;
        this.sdtVarDescriptions = sdtVarDescriptions;
        this.primitiveVarDescriptions = primitiveVarDescriptions;
    }

    public String getProcessName()
    {
        return name;
    }

    public String getProcessObjectId()
    {
        return objectId;
    }

    /**
     * The object id is the only constructor value that can be replaced after construction.
     */
    public void setProcessObjectId(String newObjID)
    {
        objectId = newObjID;
    }

    public Vector<PackageDescription> getPackageDescriptions()
    {
        return packageDescriptions;
    }

    public Vector<SDTVarDescription> getSDTVarDescriptions()
    {
        return sdtVarDescriptions;
    }

    public Vector<PrimitiveVarDescription> getPrimitiveVarDescriptions()
    {
        return primitiveVarDescriptions;
    }

    /**
     * @return the version
     */
    public String getVersion()
    {
        return version;
    }

    public String getInstructions()
    {
        return instructions;
    }

    public void setInstructions(String instructions)
    {
        this.instructions = instructions;
    }
}
