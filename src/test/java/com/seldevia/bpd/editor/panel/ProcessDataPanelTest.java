/*
 * Drives a running editor through its Swing dialogs and checks what lands in the process model or
 * the repository. Each step that opens a dialog is posted with invokeLater, so the test thread
 * stays free to poll for that dialog, which it finds by the name of a component inside it.
 * Component work runs on the event thread through invokeAndWait. The helpers waitForDialog,
 * waitClosed and named share one pattern: poll about every 100 ms up to 100 times, roughly ten
 * seconds, and look only at showing components. Before the edits, the first test records the
 * existing package and variable names so that only the additions are checked.
 */
package com.seldevia.bpd.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;

/**
 * Packages, process variables and a variable of a structured data type made with
 * File > New > Structured Data Type, added on the Data tab of the process properties, reach the
 * process model. Runs the editor as started from the command line, logged in to the seeded
 * repository.
 */
public class ProcessDataPanelTest
{
    /**
     * Both tests use this one editor, started once for the class, so they run against the same
     * editor state.
     */
    private static DfWorkflowEditor editor;

    @BeforeClass
    public static void startEditor() throws Exception
    {
        editor = RunningEditor.start();
    }

    @Test
    public void packagesVariablesAndSdtVariableReachTheModel() throws Exception
    {
        // File > New > Structured Data Type: a type with two attributes
        String sdtName = "Order" + (System.currentTimeMillis() % 100000);
        // The type name ends in the last five digits of the clock in milliseconds: a clock ending
        // in ...12345 gives Order12345, so reruns usually make a new type. The action is posted
        // with invokeLater, not invokeAndWait, so this thread does not wait on it and can poll for
        // the dialog it opens.
        SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(editor, 0, "NEW_PDM")));
        // The structured-data-type dialog is recognized by its addAttrBtn component.
        Window sdtDialog = waitForDialog("addAttrBtn");
        SwingUtilities.invokeAndWait(() -> {
            named(sdtDialog, JTextField.class, "nameTF", null).setText(sdtName);
            named(sdtDialog, JTextField.class, "disNameTF", null).setText(sdtName);
            // Two presses add two attributes, the count checked at the end of the test.
            named(sdtDialog, AbstractButton.class, "addAttrBtn", null).doClick();
            named(sdtDialog, AbstractButton.class, "addAttrBtn", null).doClick();
            named(sdtDialog, AbstractButton.class, "okBtn", null).doClick();
        });
        // Fails the test if OK did not close the dialog within about ten seconds.
        waitClosed(sdtDialog);

        // Tools > Properties, Data tab
        Process process = editor.getCurrentProcessModel().getNewProcess();
        // Names present before the edits; the read-back at the end skips them, so items the
        // process already had do not count.
        Set<String> oldPackages = names(process.getProcessData().getPackages());
        Set<String> oldVariables = names(process.getProcessData().getVariables());
        // The properties dialog is posted the same way and recognized by its auditSlider.
        SwingUtilities.invokeLater(() -> editor.getProcessPropertyDialog().showProperties(editor.getCurrentProcessModel(), null));
        Window properties = waitForDialog("auditSlider");
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = RunningEditor.all(properties, JTabbedPane.class).get(0);
            // The tab is found by its localized title from the resource bundle, not by its
            // position.
            tabs.setSelectedIndex(tabs.indexOfTab(DfWorkflowEditor.getResourceString("DF_WF_DATA_LABEL")));
        });
        JTree tree = named(properties, JTree.class, "pdmTree", null);
        // Each add picks a type by its shown text; the read-back expects Document to be stored as
        // dm_document and Workqueue as dmc_workqueue.
        add(properties, tree, "DF_WF_PACKAGES_LABEL", "typeCombo", "Document");
        add(properties, tree, "DF_WF_PACKAGES_LABEL", "typeCombo", "Workqueue");
        add(properties, tree, "DF_WF_PROCESS_VARIABLES_LABEL", "varTypeCB", IDfPrimitiveType.INT.toString());
        // "more types" opens the chooser of the repository's structured data types; cancelled, the
        // variable stays a string whose default value can be typed
        String moreTypes = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES");
        // Choosing the more-types entry opens the chooser recognized by cancelButton; add posts
        // its selection with invokeLater, so this thread is free to find that chooser.
        add(properties, tree, "DF_WF_PROCESS_VARIABLES_LABEL", "varTypeCB", moreTypes);
        Window cancelled = waitForDialog("cancelButton");
        SwingUtilities.invokeAndWait(() -> named(cancelled, AbstractButton.class, "cancelButton", null).doClick());
        waitClosed(cancelled);
        SwingUtilities.invokeAndWait(() -> assertTrue(named(properties, JTextField.class, "valueTF", null).isEnabled()));
        // Selected again, off this thread, to reopen the chooser, which is this time recognized by
        // okButton.
        SwingUtilities.invokeLater(() -> named(properties, JComboBox.class, "varTypeCB", null).setSelectedItem(moreTypes));
        Window chooser = waitForDialog("okButton");
        SwingUtilities.invokeAndWait(() -> {
            JTree types = RunningEditor.all(chooser, JTree.class).get(0);
            // getRowCount is read again on each pass, so rows revealed by an expansion are
            // themselves expanded further down the loop.
            for (int r = 0; r < types.getRowCount(); r++)
                types.expandRow(r);
            // Selects the row labeled with the new type's name; when no row has that name, nothing
            // is selected.
            for (int r = 0; r < types.getRowCount(); r++)
                if (sdtName.equals(String.valueOf(types.getPathForRow(r).getLastPathComponent())))
                    types.setSelectionRow(r);
            named(chooser, AbstractButton.class, "okButton", null).doClick();
        });
        JComboBox varType = named(properties, JComboBox.class, "varTypeCB", null);
        // The chooser's pick reaches the combo after its dialog closes, so this polls up to about
        // ten seconds until the selected item is an SDTAdapter.
        for (int i = 0; i < 100 && !(varType.getSelectedItem() instanceof SDTAdapter); i++)
            Thread.sleep(100);
        // OK is matched by its button text, with no component name.
        SwingUtilities.invokeAndWait(() -> named(properties, AbstractButton.class, null, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick());
        waitClosed(properties);

        // read back as the Data tab reads a process
        Set<String> packageTypes = new HashSet<>();
        // Only packages new since the snapshot contribute their type; Set.of makes the check
        // ignore order and require exactly these two types.
        for (Object p : ProcessDataUtil.createOrderdPackageHolderMapfromProcess(process).values())
            if (!oldPackages.contains(((PackageHolder) p).getName()))
                packageTypes.add(((PackageHolder) p).getType());
        assertEquals(Set.of("dm_document", "dmc_workqueue"), packageTypes);
        List<Variable> added = new ArrayList<>();
        for (Variable v : process.getProcessData().getVariables())
            if (!oldVariables.contains(v.getName()))
                added.add(v);
        // The order follows the order of adding: the int variable first, then the structured one.
        assertEquals(2, added.size());
        assertEquals(IDfPrimitiveType.INT, ((SimpleVariable) added.get(0)).getType());
        assertTrue(added.get(1) instanceof ComplexVariable);
        // The variable model built from the stored variable carries its type as an SDTAdapter,
        // whose structured type must have the new name and the two attributes added in the dialog.
        SDTAdapter sdt = (SDTAdapter) ProcessDataUtil.createProcessVariableModelFromVariable(added.get(1)).getType();
        assertEquals(sdtName, sdt.getSDT().getName());
        assertEquals(2, sdt.getSDT().getAttributes().length);
    }

    /** A boolean attribute whose default the user never picked is stored without one. */
    @Test
    public void booleanAttributeWithoutChosenDefaultHasNone() throws Exception
    {
        // Same dialog sequence as the first test, with one attribute switched to BOOLEAN and no
        // default chosen.
        String sdtName = "Flag" + (System.currentTimeMillis() % 100000);
        SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(editor, 0, "NEW_PDM")));
        Window sdtDialog = waitForDialog("addAttrBtn");
        SwingUtilities.invokeAndWait(() -> {
            named(sdtDialog, JTextField.class, "nameTF", null).setText(sdtName);
            named(sdtDialog, JTextField.class, "disNameTF", null).setText(sdtName);
            named(sdtDialog, AbstractButton.class, "addAttrBtn", null).doClick();
            named(sdtDialog, JComboBox.class, "typeCB", null).setSelectedItem(IDfPrimitiveType.BOOLEAN);
            named(sdtDialog, AbstractButton.class, "okBtn", null).doClick();
        });
        waitClosed(sdtDialog);
        // Read back from the repository through the desktop session, by the type's name, rather
        // than from the dialog.
        IDfStructuredDataType sdt = DfStructuredDataTypeDAOImplEx.getInstance().lookupStructuredDataType(
                SessionConfigMgrDesktop.getSession(), sdtName);
        assertEquals(IDfPrimitiveType.BOOLEAN, sdt.getAttributes()[0].getType());
        assertNull(sdt.getAttributes()[0].getDefaultValue());
    }

    /** Selects the tree's node of the given label, presses Add and picks the type of the new item. */
    private static void add(Window dialog, JTree tree, String nodeKey, String comboName, String type) throws Exception
    {
        // On the event thread: expands every row, selects the node whose text equals the localized
        // label, then presses Add.
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < tree.getRowCount(); r++)
                tree.expandRow(r);
            for (int r = 0; r < tree.getRowCount(); r++)
                if (DfWorkflowEditor.getResourceString(nodeKey).equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent())))
                    tree.setSelectionRow(r);
            named(dialog, AbstractButton.class, "addBtn", null).doClick();
        });
        // Posted with invokeLater because picking a type can open a dialog that would hold the
        // event thread; when several items share the text, the last one wins.
        SwingUtilities.invokeLater(() -> {
            JComboBox combo = named(dialog, JComboBox.class, comboName, null);
            for (int i = 0; i < combo.getItemCount(); i++)
                if (type.equals(String.valueOf(combo.getItemAt(i))))
                    combo.setSelectedIndex(i);
        });
        // A fixed 300 ms pause lets the posted selection run before the caller goes on.
        Thread.sleep(300);
    }

    private static Set<String> names(List<? extends com.seldevia.bpm.model.process.ProcessDataItem> items)
    {
        // Duplicate names collapse into one entry.
        Set<String> names = new HashSet<>();
        for (com.seldevia.bpm.model.process.ProcessDataItem item : items)
            names.add(item.getName());
        return names;
    }

    private static Window waitForDialog(String componentName) throws InterruptedException
    {
        // Scans every window about every 100 ms, up to 100 times, and returns the first showing
        // one that holds a showing component of that name.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && named(w, Component.class, componentName, null) != null)
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + componentName);
    }

    private static void waitClosed(Window w) throws InterruptedException
    {
        // Stops polling as soon as the window is hidden.
        for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(100);
        assertTrue("dialog closed", !w.isShowing());
    }

    /** The showing component of the type with the given name (or, for a button, text). */
    private static <T extends Component> T named(Container c, Class<T> type, String name, String text)
    {
        // A null name or text matches anything, and a non-null text matches only buttons. Returns
        // the first showing match in the order all yields, or null.
        for (T k : RunningEditor.all(c, type))
            if (k.isShowing() && (name == null || name.equals(k.getName()))
                    && (text == null || (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))))
                return k;
        return null;
    }
}
