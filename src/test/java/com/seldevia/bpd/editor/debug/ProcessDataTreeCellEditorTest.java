/*
 * Checks on the Swing event thread that one ProcessDataTreeCellEditor, reused from an item with a
 * value to an item of the same type with none, builds the second component without the first
 * item's value. Results leave each invokeAndWait lambda through one-element arrays, because a
 * lambda can only capture effectively final locals, and are asserted on the test thread.
 */
package com.seldevia.bpd.editor.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Container;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.Test;

import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.fc.common.DfValue;

/**
 * The debugger's process data tree: editing a date or a boolean with no value after editing
 * another one starts from an empty field or no choice, not from the other item's value.
 */
public class ProcessDataTreeCellEditorTest
{
    @Test
    public void dateWithNoValueStartsEmpty() throws Exception
    {
        // One slot for the field's text, written inside the lambda and read after invokeAndWait
        // returns.
        String[] shown = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = new JTree();
            ProcessDataTreeCellEditor cellEditor = new ProcessDataTreeCellEditor(tree, new DefaultTreeCellRenderer());
            DefaultMutableTreeNode dated = new DefaultMutableTreeNode(new ProcessDataTreeItem("due", DfValue.DF_TIME, "01/05/2024", false, true));
            DefaultMutableTreeNode empty = new DefaultMutableTreeNode(new ProcessDataTreeItem("shipped", DfValue.DF_TIME, null, false, true));
            // The dated item is edited first with the same cellEditor, so any field state this
            // call leaves behind would show up in the next call.
            cellEditor.getTreeCellEditorComponent(tree, dated, true, false, true, 0);
            Container panel = (Container) cellEditor.getTreeCellEditorComponent(tree, empty, true, false, true, 1);
            // The first text field inside the returned panel is taken as the date field.
            shown[0] = RunningEditor.all(panel, JTextField.class).get(0).getText();
        });
        // An item whose value is null must show an empty field, not the text of the item edited
        // before it.
        assertEquals("", shown[0]);
    }

    @Test
    public void booleanWithNoValueStartsWithNoChoiceAndStaysUnset() throws Exception
    {
        boolean[] chosen = new boolean[1];
        // Created outside the lambda so its value can still be checked after the event thread is
        // done with it.
        ProcessDataTreeItem rush = new ProcessDataTreeItem("rush", DfValue.DF_BOOLEAN, null, false, true);
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = new JTree();
            ProcessDataTreeCellEditor cellEditor = new ProcessDataTreeCellEditor(tree, new DefaultTreeCellRenderer());
            DefaultMutableTreeNode approved = new DefaultMutableTreeNode(new ProcessDataTreeItem("approved", DfValue.DF_BOOLEAN, "true", false, true));
            cellEditor.getTreeCellEditorComponent(tree, approved, true, false, true, 0);
            Container panel = (Container) cellEditor.getTreeCellEditorComponent(tree, new DefaultMutableTreeNode(rush), true, false, true, 1);
            // The ORs add up every radio's state, so chosen[0] ends true if even one button is
            // selected.
            for (JRadioButton button : RunningEditor.all(panel, JRadioButton.class))
                chosen[0] |= button.isSelected();
            // Stopping the edit writes the editor's state back into the item; with no radio
            // chosen, the value must remain null.
            cellEditor.stopCellEditing();
        });
        assertFalse("a radio is chosen", chosen[0]);
        assertNull(rush.getValue());
    }
}
