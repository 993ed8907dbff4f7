/*
 * Exposes the text area inside a scroll pane as a named data control, finding it as the viewport's
 * first component on each call.
 */
package com.seldevia.bpd.editor.panel;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

class StringScrollableTA
    extends DataControl
{
    JScrollPane m_control = null;

    public StringScrollableTA(String id, String name, JScrollPane control)
    {
        m_id = id;
        m_name = name;
        m_control = control;
    }

    public String getValue()
    {
        JViewport   vp = m_control.getViewport();

        Component obj = vp.getComponent(0);
        if (obj != null)
        {
            if (obj instanceof JTextArea)
            {
                JTextArea   ta = (JTextArea)obj;

                return ta.getText();
            }
        }
        
        // Returned as the literal text NULL, not a null reference, when the viewport's view is not
        // a JTextArea.
        return "NULL";
    }

    public void requestFocus()
    {
        m_control.requestFocus();
    }
    
    public void setEnabled(boolean enabled)
    {
		JViewport   vp = m_control.getViewport();

		Component obj = vp.getComponent(0);
		if (obj != null)
		{
			if (obj instanceof JTextArea)
			{
				JTextArea   ta = (JTextArea)obj;
				// Toggles editability only; the scroll pane itself stays enabled.
				ta.setEditable(enabled);
			}
		}
    }
}
