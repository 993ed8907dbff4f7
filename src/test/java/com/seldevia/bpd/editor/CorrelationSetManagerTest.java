package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.process.CorrelationSet;
import com.seldevia.bpm.model.process.DataLeafNode;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

/**
 * A correlation set made on the Advance tab of the process properties (Add on the
 * tree's root makes a set, Add on the set a correlation, the popup picks its variable) reaches
 * the process model. The popup opens on a real right click. The chooser of a correlation's
 * variable gives the variable picked in it.
 */
public class CorrelationSetManagerTest
{
    @Test
    public void correlationSetOfAVariableReachesTheModel() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        String var = "Key" + (System.currentTimeMillis() % 100000);
        SwingUtilities.invokeLater(() -> editor.getProcessPropertyDialog().showProperties(editor.getCurrentProcessModel(), null));
        Window dialog = waitFor(null, "auditSlider");
        JTabbedPane tabs = RunningEditor.all(dialog, JTabbedPane.class).get(0);

        // Data tab: an integer variable
        SwingUtilities.invokeAndWait(() -> {
            tabs.setSelectedIndex(1);
            JTree data = named(dialog, JTree.class, "pdmTree");
            select(data, DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL"));
            named(dialog, AbstractButton.class, "addBtn").doClick();
            named(dialog, JTextField.class, "varNameTF").setText(var);
            named(dialog, JComboBox.class, "varTypeCB").setSelectedItem(IDfPrimitiveType.INT);
            select(data, DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL"));
        });

        // Advance tab: Add on the root, Add on the new set, then the popup's model editor
        SwingUtilities.invokeAndWait(() -> {
            tabs.setSelectedIndex(2);
            JTree sets = named(dialog, JTree.class, null);
            sets.setSelectionRow(0);
            named(dialog, AbstractButton.class, "addBtn").doClick();
            named(dialog, AbstractButton.class, "addBtn").doClick();
            for (int r = 0; r < sets.getRowCount(); r++)
                sets.expandRow(r);
        });
        // a real right click on the new correlation (the trigger comes with the press on Linux)
        JTree sets = named(dialog, JTree.class, null);
        Rectangle row = sets.getRowBounds(sets.getRowCount() - 1);
        RunningEditor.rightClick(sets, row.x + 5, row.y + 5);
        String edit = DfWorkflowEditor.getResourceString("DF_WF_CORRELATION_MODEL_EDIT");
        List<JMenuItem> items = new ArrayList<>();
        for (Window w : Window.getWindows())
            for (JPopupMenu menu : RunningEditor.all(w, JPopupMenu.class))
                for (Component c : menu.getComponents())
                    if (c instanceof JMenuItem && c.isShowing() && edit.equals(((JMenuItem) c).getText()))
                        items.add((JMenuItem) c);
        assertEquals(1, items.size());
        SwingUtilities.invokeLater(items.get(0)::doClick);
        Window chooser = waitFor(dialog, "okButton");
        SwingUtilities.invokeAndWait(() -> {
            select(RunningEditor.all(chooser, JTree.class).get(0), var);
            named(chooser, AbstractButton.class, "okButton").doClick();
            RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
        });
        assertTrue("dialog closed", !dialog.isShowing());

        List<String> members = new ArrayList<>();
        for (CorrelationSet set : editor.getCurrentProcessModel().getNewProcess().getCorrelationSets())
            for (Object m : set.getMembers())
                members.add(((DataLeafNode) m).getDataItem());
        assertTrue(members + " holds " + var, members.contains(var));
    }

    @Test
    public void cellEditorGivesThePickedVariable() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        Map<String, Object> data = Map.of("Variables", List.of(new ProcessVariableModel("Amount", IDfPrimitiveType.INT, null)));
        CorrelationSetCellEditor cellEditor = new CorrelationSetCellEditor(editor.getMainFrame(), data);
        CompletableFuture<CorrelationModel> picked = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> picked.complete(cellEditor.getSelectedCorrelation()));
        Window chooser = waitFor(null, "okButton");
        SwingUtilities.invokeAndWait(() -> {
            select(RunningEditor.all(chooser, JTree.class).get(0), "Amount");
            named(chooser, AbstractButton.class, "okButton").doClick();
        });
        assertEquals("Amount", picked.get(10, TimeUnit.SECONDS).getVarName());
    }

    private static void select(JTree tree, String label)
    {
        for (int r = 0; r < tree.getRowCount(); r++)
            tree.expandRow(r);
        for (int r = 0; r < tree.getRowCount(); r++)
            if (String.valueOf(tree.getPathForRow(r).getLastPathComponent()).startsWith(label))
                tree.setSelectionRow(r);
    }

    /** A showing window, other than the one given, with a showing component of this name. */
    private static Window waitFor(Window other, String name) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w != other && w.isShowing() && named(w, Component.class, name) != null)
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + name);
    }

    /** The showing component of the type with the given name (any name when null). */
    private static <T extends Component> T named(Container c, Class<T> type, String name)
    {
        for (T k : RunningEditor.all(c, type))
            if (k.isShowing() && (name == null || name.equals(k.getName())))
                return k;
        return null;
    }
}
