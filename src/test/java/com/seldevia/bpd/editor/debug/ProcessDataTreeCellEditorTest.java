package com.seldevia.bpd.editor.debug;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.junit.Test;

import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.fc.common.DfValue;

/**
 * The debugger's process data tree: editing a date with no value after editing another date
 * starts from an empty field, not from the other date.
 */
public class ProcessDataTreeCellEditorTest
{
    @Test
    public void dateWithNoValueStartsEmpty() throws Exception
    {
        String[] shown = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = new JTree();
            ProcessDataTreeCellEditor cellEditor = new ProcessDataTreeCellEditor(tree, new DefaultTreeCellRenderer());
            DefaultMutableTreeNode dated = new DefaultMutableTreeNode(new ProcessDataTreeItem("due", DfValue.DF_TIME, "01/05/2024", false, true));
            DefaultMutableTreeNode empty = new DefaultMutableTreeNode(new ProcessDataTreeItem("shipped", DfValue.DF_TIME, null, false, true));
            cellEditor.getTreeCellEditorComponent(tree, dated, true, false, true, 0);
            Container panel = (Container) cellEditor.getTreeCellEditorComponent(tree, empty, true, false, true, 1);
            shown[0] = RunningEditor.all(panel, JTextField.class).get(0).getText();
        });
        assertEquals("", shown[0]);
    }
}
