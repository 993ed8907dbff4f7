/*
 * Panel whose only job is binding Delete, Ctrl+C and Ctrl+V to the workflow editor. Each key sends
 * an ActionEvent carrying the command "DELETE", "COPY" or "PASTE" to the editor's actionPerformed.
 */
package com.seldevia.bpd.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

class KeyEventPanel extends JPanel
{
    DfWorkflowEditor  m_edit =     null;

    public KeyEventPanel(DfWorkflowEditor  edit)
    {
        m_edit = edit;

        ActionListener gEditAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                m_edit.actionPerformed(pEvent);
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes the keys fire whenever any component in this panel's window
        // has focus, not only the panel itself. Delete fires on press.
        registerKeyboardAction(gEditAction, "DELETE", KeyStroke
                               .getKeyStroke(KeyEvent.VK_DELETE, 0, false),
                               JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(gEditAction, "COPY", KeyStroke
                               .getKeyStroke(KeyEvent.VK_C,
                                             InputEvent.CTRL_MASK),
                               JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(gEditAction, "PASTE", KeyStroke
                               .getKeyStroke(KeyEvent.VK_V,
                                             InputEvent.CTRL_MASK),
                               JComponent.WHEN_IN_FOCUSED_WINDOW);

    }
}
