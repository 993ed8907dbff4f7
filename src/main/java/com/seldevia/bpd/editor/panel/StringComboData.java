/*
 * Reads a combo box selection as the value at the same index in a parallel data vector, so the
 * displayed text and the returned value can differ.
 */
package com.seldevia.bpd.editor.panel;

import java.util.Vector;

import javax.swing.JComboBox;

// combo box string data
class StringComboData
    extends DataControl
{
    Vector      m_data    = null;
    Vector      m_display = null;
    JComboBox   m_control = null;

    public StringComboData(String id, String name, Vector data, Vector displayData, JComboBox control)
    {
        m_id = id;
        m_name = name;
        m_data = data;
        m_display = displayData;
        m_control = control;
    }

    public String getValue()
    {
        String ret = "";
        if (m_control == null || m_control.getModel().getSize() == 0
            || m_data == null || m_data.isEmpty())
        {
            return ret;
        }
        int index  = m_control.getSelectedIndex();
        if (index < 0)
        {
            return ret;
        }
        // The index maps into m_data, not the display list: with data [T, F] and row 1 selected
        // this returns F, so m_data must be at least as long as the combo list.
        ret = (String)(m_data.elementAt(index));
        return ret;
    }
    
    public void requestFocus()
    {
        m_control.requestFocus();
    }
    
    public void setEnabled(boolean enabled)
    {
		m_control.setEnabled(enabled);
    }
}
