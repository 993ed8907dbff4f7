package com.seldevia.bpd.editor;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Helpers for the action listeners of buttons.
 */
public class ActionListenerUtils
{
    /**
     * Removes every action listener from the button, so the next one added is the only one.
     */
    public static void removeAllActionListeners(AbstractButton button)
    {
        if (button == null)
        {
            return;
        }
        ActionListener[] listeners = button.getActionListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            button.removeActionListener(listeners[i]);
        }
    }
}
