package com.seldevia.bpd.editor.panel;

import java.util.List;

/**
 * This class is base class for all of the Editors
 */
abstract class DataControl
{
    /**
     * These fields are package-visible and are set directly by subclasses; they default to null
     * and false.
     */
    String m_id = null; // configuration id #
    String m_name = null;
    boolean m_multiSelect = false;
    protected static final int MAX_TOOLTIP_LENGTH = 100;

    /**
     * Get the id for this control
     * 
     * @return Returns the id.
     */
    public String getId()
    {
        return m_id;
    }

    /**
     * Get the name for this control
     * 
     * @return Returns the name.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Indicates whether the control allows multiple selections
     * 
     * @return Returns the multiSelect.
     */
    public boolean isMultiSelect()
    {
        return m_multiSelect;
    }


    /**
     * Get the value for this control
     * 
     * @return Returns the value.
     */
    public abstract String getValue();

    /**
     * Get the extended set of values for this control
     * 
     * @return Returns the values.
     */
    public List getValues()
    {
        // The default is null, not an empty list, so callers must handle null for single-valued
        // controls.
        return null;
    }

    /**
     * Give focus to this control
     */
    public abstract void requestFocus();

    /**
     * Enable/disable this control
     * 
     * @param enabled
     *            True to enable the control
     */
    public abstract void setEnabled(final boolean enabled);

    /**
     * Set whether the control is multi-select
     * 
     * @param multiSelect
     *            True if it is multi-select
     */
    public void setMultiSelect(boolean multiSelect)
    {
        this.m_multiSelect = multiSelect;
    }
    
    /**
     * Returns the tooltip text for this editor
     */
    public String getToolTipText()
    {
        // The default is an empty string, not null.
        return "";
    }
}
