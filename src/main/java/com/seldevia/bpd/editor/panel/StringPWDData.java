/*
 * Wraps a password field as a named data control whose value is the typed password as a String.
 */
package com.seldevia.bpd.editor.panel;

import javax.swing.JPasswordField;

class StringPWDData
    extends DataControl
{
    JPasswordField  m_pwdControl = null;

    public StringPWDData(String id, String name, Object control)
    {
        m_id = id;
        m_name = name;
        
        if (control instanceof JPasswordField)
        {
            // A control of another type leaves m_pwdControl null; getValue then returns null and
            // the other methods do nothing.
            m_pwdControl = (JPasswordField)control;
        }
    }

    public String getValue()
    {
        if (m_pwdControl != null)
        {
			char password[] = m_pwdControl.getPassword();
			return new String(password);
        }

        return null;
    }

    public void requestFocus()
    {
        if (m_pwdControl != null)
        {
            m_pwdControl.requestFocus();
        }
    }
    
    public void setEnabled(boolean enabled)
    {
		if( m_pwdControl != null )
		{
			// Disabling makes the field read-only rather than disabled.
			m_pwdControl.setEditable(enabled);
		}
    }
}
