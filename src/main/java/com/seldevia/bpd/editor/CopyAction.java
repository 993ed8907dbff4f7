package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Handle Copy requests from the user.
 * 
 */
public class CopyAction extends AbstractAction {

    /**
     * Copies the selected text of the text component that fired the event.
     * 
     * @param event Event whose source is expected to be a text component.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Any other source is only traced and ignored.
        if (!(source instanceof JTextComponent)) {
            Trace.traceMsg("CopyAction.actionPerformed - event source not instanceof JTextComponent");
            return;
        }
        JTextComponent component = (JTextComponent) source;
        copy(component);
    }

    /**
     * Copy the selected fragment of text from the specified component to the system clipboard.
     * 
     * @param component text component whose selection is copied
     */
    public static void copy(JTextComponent component) {
        try {
            Toolkit theToolkit = Toolkit.getDefaultToolkit();
            Clipboard theClipboard = theToolkit.getSystemClipboard();
            int selectionStart = component.getSelectionStart();
            int selectionEnd = component.getSelectionEnd();
            // An empty selection copies nothing, but focus is still returned to the component.
            if (selectionEnd > selectionStart) {
                String value = component.getDocument().getText(selectionStart, selectionEnd - selectionStart);
                StringSelection contents = new StringSelection(value);
                // A null owner means no notice is sent when another program takes over the
                // clipboard.
                theClipboard.setContents(contents, null);
            }

            component.requestFocus();
        } catch (Exception e) {
            Trace.traceMsg("CopyAction.copy - exception -" + e.getMessage());
        }
    }
}
