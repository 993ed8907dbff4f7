/*
 * Wraps a text field as a named data control whose value is its text.
 */
package com.seldevia.bpd.editor.panel;

import javax.swing.JTextField;

class StringData
    extends DataControl
{
    JTextField  m_control = null;

    public StringData(String id, String name, Object control)
    {
        m_id = id;
        m_name = name;
        
        if (control instanceof JTextField)
        {
            // Any other control type leaves m_control null, so getValue returns null and the other
            // methods do nothing.
            m_control = (JTextField)control;
        }
    }

    public String getValue()
    {
        if (m_control != null)
        {
            return m_control.getText();
        }

        return null;
    }
    
    public void requestFocus()
    {
        if (m_control != null)
        {
            m_control.requestFocus();
        }
    }
    
    public void setEnabled(boolean enabled)
    {
		if( m_control != null )
		{
			// Toggles editability, not the enabled state, so a disabled field still shows its text
			// read-only.
			m_control.setEditable(enabled);
		}
    }
}
