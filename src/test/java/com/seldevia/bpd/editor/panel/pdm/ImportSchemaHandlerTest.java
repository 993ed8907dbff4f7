package com.seldevia.bpd.editor.panel.pdm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpm.sdt.DfStructuredDataTypeFactory;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.client.IDfSessionManager;

/**
 * Import of a structured data type from a schema (Tools > structured data type manager, create
 * from schema), run in the editor logged in to the seeded repository.
 */
public class ImportSchemaHandlerTest
{
    /** Replacing a stored type with one that cannot be created keeps the stored type. */
    @Test
    public void failedReplaceKeepsTheStoredType() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        IDfSessionManager sessionMgr = SessionConfigMgrImpl.getSessionManager();
        String docbase = "bpd";
        IDfStructuredDataTypeDAOEx dao = DfStructuredDataTypeDAOImplEx.getInstance();
        String name = "Customer" + (System.currentTimeMillis() % 100000);
        dao.createNewStructuredDataType(sessionMgr.getSession(docbase),
                DfStructuredDataTypeFactory.getInstance().createStructuredDataType(name, name, ""));
        // two elements whose names differ only in case: the repository refuses the new type
        Window dialog = fetched(editor, name, "<xs:element name=\"id\" type=\"xs:string\"/><xs:element name=\"ID\" type=\"xs:string\"/>");
        SwingUtilities.invokeLater(() -> named(dialog, AbstractButton.class, "okButton").doClick());
        answer(JOptionPane.YES_OPTION);   // replace the existing type
        answer(JOptionPane.OK_OPTION);    // the error of the failed create
        SwingUtilities.invokeAndWait(() -> named(dialog, AbstractButton.class, "cancelButton").doClick());

        assertNotNull("stored type kept", dao.lookupStructuredDataType(sessionMgr.getSession(docbase), name));
    }

    /** A boolean element without a default that the user only looks at is stored without one. */
    @Test
    public void booleanElementSelectedKeepsNoDefault() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        IDfSessionManager sessionMgr = SessionConfigMgrImpl.getSessionManager();
        String name = "Approval" + (System.currentTimeMillis() % 100000);
        Window dialog = fetched(editor, name, "<xs:element name=\"approved\" type=\"xs:boolean\"/>");
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = RunningEditor.all(dialog, JTree.class).get(0);
            tree.setSelectionRow(tree.getRowCount() - 1);
            named(dialog, AbstractButton.class, "okButton").doClick();
        });

        IDfStructuredDataType sdt = DfStructuredDataTypeDAOImplEx.getInstance().lookupStructuredDataType(sessionMgr.getSession("bpd"), name);
        assertNull(sdt.getAttributes()[0].getDefaultValue());
    }

    /**
     * Opens the import dialog on a schema file whose element of the given name holds the given
     * elements, fetches it and picks that element.
     */
    private static Window fetched(DfWorkflowEditor editor, String name, String elements) throws Exception
    {
        File xsd = File.createTempFile(name, ".xsd");
        xsd.deleteOnExit();
        Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"" + name + "\"><xs:complexType><xs:sequence>" + elements
                + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
        SwingUtilities.invokeLater(() -> new ImportSchemaHandler(editor.getMainFrame(), editor, SessionConfigMgrImpl.getSessionManager(), "bpd", ""));
        Window dialog = waitFor("fetchBtn");
        SwingUtilities.invokeAndWait(() -> {
            named(dialog, JTextField.class, "schemaNameTF").setText(xsd.toURI().toString());
            named(dialog, AbstractButton.class, "fetchBtn").doClick();
            named(dialog, JComboBox.class, "complexCB").setSelectedItem(name);
        });
        return dialog;
    }

    /** Waits for the next message box and closes it with the given answer. */
    private static void answer(int option) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing()) {
                    for (JOptionPane pane : RunningEditor.all(w, JOptionPane.class)) {
                        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
                        Thread.sleep(200);
                        return;
                    }
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no message box");
    }

    private static Window waitFor(String componentName) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && named(w, Component.class, componentName) != null)
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + componentName);
    }

    private static <T extends Component> T named(Window w, Class<T> type, String name)
    {
        for (T k : RunningEditor.all(w, type))
            if (name.equals(k.getName()))
                return k;
        return null;
    }
}
