/*
 * Binds Ctrl+X, Ctrl+C and Ctrl+V on a component to shared cut, copy and paste actions, linking
 * each keystroke to a string key in the input map and that key to an action in the action map.
 */
package com.seldevia.bpd.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class CutCopyPasteAction {

    /**
     * @see #registerComponent(JComponent)
     */
    public static void registerComponent(JComboBox editable) {
	if (editable == null)
	    return;
	// For a combo box the keys go on its editor component, where the typing happens, not on the
	// combo itself.
	registerComponent((JComponent) editable.getEditor().getEditorComponent());
    }

    /**
     * Registers cut/copy/paste hotkey actions in the input map and action map
     * of the specified component.
     */
    public static void registerComponent(JComponent component) {
	if (component == null)
	    return;
	component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "PASTE");
	component.getActionMap().put("PASTE", s_pasteAction);
	component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "COPY");
	component.getActionMap().put("COPY", s_copyAction);
	component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "CUT");
	component.getActionMap().put("CUT", s_cutAction);
    }

    /**
     * One instance is shared by every registered component; CutAction needs no per-component state
     * because it takes its target from the event source.
     */
    protected static final CutAction s_cutAction = new CutAction();

    protected static final CopyAction s_copyAction = new CopyAction();

    protected static final PasteAction s_pasteAction = new PasteAction();
}
