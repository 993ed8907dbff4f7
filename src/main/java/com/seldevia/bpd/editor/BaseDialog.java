package com.seldevia.bpd.editor;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base class for all dialog classes.
 */
public class BaseDialog extends JDialog {
    /**
     * The cast picks the Frame overloads, because a bare null would be ambiguous between the Frame
     * and Dialog overloads.
     */
    public BaseDialog() {
        this((Frame) null, false);
    }

    public BaseDialog(Frame owner) {
        this(owner, false);
    }

    public BaseDialog(Frame owner, boolean modal) {
        this(owner, null, modal);
    }

    public BaseDialog(Frame owner, String title) {
        this(owner, title, false);
    }

    public BaseDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public BaseDialog(Dialog owner) {
        this(owner, false);
    }

    public BaseDialog(Dialog owner, boolean modal) {
        this(owner, null, modal);
    }

    public BaseDialog(Dialog owner, String title) {
        this(owner, title, false);
    }

    public BaseDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Creates the root pane with a proper ESCAPE key binding.
     */
    protected JRootPane createRootPane() {
        /*
         * Action listener: Handle the ESCAPE key. Use JRootPane.registerKeyboardAction to set up the
         * action.
         */
        ActionListener keyListener = new ActionListener() {
            // Subclasses change what Escape does by overriding onEscapeKeyPressed.
            public void actionPerformed(ActionEvent e) {
                onEscapeKeyPressed();
            }
        };
        /*
         * Create the root pane.
         */
        JRootPane theRootPane = new JRootPane();
        /*
         * For the ESC key. See JRootPane for details.
         */
        KeyStroke theKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires Escape no matter which child of the dialog holds focus.
        theRootPane.registerKeyboardAction(keyListener, theKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        /*
         * Return the result.
         */
        return theRootPane;
    }

    /**
     * Called by the logic that creates the root pane when the escape key is pressed. Sends a
     * window closing event to the dialog.
     */
    protected void onEscapeKeyPressed() {
        // The closing event is processed at once, so listeners and the default close operation
        // react to Escape as they do to the window's close button.
        processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
