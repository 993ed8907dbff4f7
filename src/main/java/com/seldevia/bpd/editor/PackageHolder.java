package com.seldevia.bpd.editor;

/**
 * A process package as the editor's panels and dialogs edit it: its name, object type, version,
 * the form that shows it and its flags. Processes and activities keep these in maps by package
 * name.
 */
public class PackageHolder implements Cloneable
{
    private String m_name;
    private String m_type;
    private String m_version;
    private String m_formId;
    private String m_formName;
    private boolean m_formForProperties;
    private boolean m_visible;
    private boolean m_mandatory;
    private boolean m_report;

    public PackageHolder(String name, String type, String version, String formId,
            String formName, Boolean formForProperties, Boolean visible, Boolean mandatory)
    {
        this(name, type, version, formId, formName, formForProperties, visible, mandatory,
                Boolean.FALSE);
    }

    /**
     * A null flag counts as false.
     */
    public PackageHolder(String name, String type, String version, String formId,
            String formName, Boolean formForProperties, Boolean visible, Boolean mandatory,
            Boolean report)
    {
        m_name = name;
        m_type = type;
        m_version = version;
        m_formId = formId;
        m_formName = formName;
        m_formForProperties = Boolean.TRUE.equals(formForProperties);
        m_visible = Boolean.TRUE.equals(visible);
        m_mandatory = Boolean.TRUE.equals(mandatory);
        m_report = Boolean.TRUE.equals(report);
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String type)
    {
        m_type = type;
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setVersion(String version)
    {
        m_version = version;
    }

    public String getFormId()
    {
        return m_formId;
    }

    public String getFormName()
    {
        return m_formName;
    }

    public void setFormName(String formName)
    {
        m_formName = formName;
    }

    public boolean isFormForProperties()
    {
        return m_formForProperties;
    }

    /**
     * Sets the form by id and name, and whether it is used for the package's properties; null id
     * and name mean no form.
     */
    public void setForm(String formId, String formName, boolean formForProperties)
    {
        m_formId = formId;
        m_formName = formName;
        m_formForProperties = formForProperties;
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    public boolean isMandatory()
    {
        return m_mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
        m_mandatory = mandatory;
    }

    /**
     * Boxed, as the table models hold the flag as a Boolean.
     */
    public Boolean isReport()
    {
        return Boolean.valueOf(m_report);
    }

    /**
     * A null value counts as false.
     */
    public void setReport(Boolean report)
    {
        m_report = Boolean.TRUE.equals(report);
    }

    /**
     * A copy with the same values; the copy is edited without changing this holder.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.getMessage());
        }
    }

    public String toString()
    {
        return m_name;
    }

    /**
     * All the fields, for traces: "name=..., type=..., ...".
     */
    public String toStringDetail()
    {
        return "name=" + m_name + ", type=" + m_type + ", version=" + m_version
                + ", formId=" + m_formId + ", formName=" + m_formName
                + ", formForProperties=" + m_formForProperties + ", visible=" + m_visible
                + ", mandatory=" + m_mandatory + ", report=" + m_report;
    }
}
