package com.seldevia.bpd.editor;

/**
 * A configuration field whose value has changed: the field's name with its old and new values.
 */
public class FieldValuePair
{
    private final String m_fieldName;
    private final String m_oldValue;
    private final String m_newValue;

    public FieldValuePair(String fieldName, String oldValue, String newValue)
    {
        m_fieldName = fieldName;
        m_oldValue = oldValue;
        m_newValue = newValue;
    }

    public String getFieldName()
    {
        return m_fieldName;
    }

    public String getOldValue()
    {
        return m_oldValue;
    }

    public String getNewValue()
    {
        return m_newValue;
    }

    /**
     * For example "timeout: 10 -> 20".
     */
    public String toString()
    {
        return m_fieldName + ": " + m_oldValue + " -> " + m_newValue;
    }
}
