/*
 * Binds a process variable's name to the description of its structured data type. It adds a
 * reportable flag for the variable as a whole, separate from the per-attribute reportable flags
 * inside the type description.
 */
package com.seldevia.bpd.export.model;

public class SDTVarDescription
{
    private String processVariableName;
    private SDTTypeDescription typeDescription;
    private boolean isReportable = false;

    public SDTVarDescription(String processVariableName, SDTTypeDescription typeDescription, boolean isReportable)
    {
        this.processVariableName = processVariableName;
        this.typeDescription = typeDescription;
        this.isReportable = isReportable;
    }

    /**
     * @return the isReportable
     */
    public boolean isReportable()
    {
        return isReportable;
    }
    
    public String getProcessVariableName()
    {
        return processVariableName;
    }

    public SDTTypeDescription getTypeDescription()
    {
        return typeDescription;
    }
}
