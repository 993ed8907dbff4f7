package com.seldevia.bpd.editor.panel.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.exolab.castor.xml.schema.Schema;
import org.junit.Test;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.panel.AbstractActivityPanel;
import com.seldevia.bpm.utils.SchemaInspector;

/**
 * The data mapper's trees and index dialog.
 */
public class MapperHelpersTest
{
    /** A form schema's element is shown as a tree, as the mapper shows a schema-typed package. */
    @Test
    public void schemaTreeShowsEachMemberOnceWithItsOwnNamespace() throws Exception
    {
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns:t='urn:t' targetNamespace='urn:t'>"
                + "<xs:complexType name='Base'><xs:sequence><xs:element name='a' type='xs:string'/>"
                + "<xs:any maxOccurs='unbounded' processContents='lax'/></xs:sequence></xs:complexType>"
                + "<xs:complexType name='Order'><xs:complexContent><xs:extension base='t:Base'><xs:sequence>"
                + "<xs:element name='note' type='xs:string'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType>"
                + "<xs:element name='order' type='t:Order'/><xs:element name='note' type='xs:string'/></xs:schema>";
        Schema schema = SchemaUtility.getSchema(new ByteArrayInputStream(xsd.getBytes("UTF-8")));
        Vector<Schema> schemas = new Vector<Schema>();
        schemas.add(schema);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MappingParam("Form", "Form", -1, false, false));
        new SchemaJTreeHelper(new SchemaInspector(schemas)).addEltDeclNodes(root, schema.getElementDecl("order"));

        DefaultMutableTreeNode order = (DefaultMutableTreeNode) root.getChildAt(0);
        List<String> children = new ArrayList<String>();
        for (int i = 0; i < order.getChildCount(); i++)
            children.add(((MappingParam) ((DefaultMutableTreeNode) order.getChildAt(i)).getUserObject()).getFullName());
        // the base's wildcard once; the local "note" unqualified, though a global "note" exists
        assertEquals("[a, any[ALL], note]", children.toString());
    }

    /**
     * Double click on item[1] beside item[0]: FIRST is chosen, OK shows that it is in use, the
     * error is closed, then the dialog is closed from its title bar.
     */
    @Test
    public void indexInUseIsNotSelected() throws Exception
    {
        Vector<Integer> used = new Vector<Integer>();
        used.add(0);
        DfWorkflowEditor editor = RunningEditor.start();
        // the dialog blocks until it is closed, so it is made on the event thread and comes back here
        RepeatingIndexSelectorDialog[] dialog = new RepeatingIndexSelectorDialog[1];
        SwingUtilities.invokeLater(() -> dialog[0] = new RepeatingIndexSelectorDialog(1, used, editor.getMainFrame()));
        JDialog d = showing("Select Index");
        SwingUtilities.invokeAndWait(() -> RunningEditor.all(d, JComboBox.class).get(0).setSelectedItem(EditorUtil.FIRST_LABEL));
        SwingUtilities.invokeLater(() -> RunningEditor.find(d, JButton.class, "OK").doClick());
        JDialog error = showing(DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE"));
        SwingUtilities.invokeAndWait(() -> error.setVisible(false));
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        for (int i = 0; i < 100 && dialog[0] == null; i++)
            Thread.sleep(50);
        assertNotNull(dialog[0]);
        assertFalse(dialog[0].isIndexSelected());
    }

    /** Markers of one parameter on one path, as a rebuilt tree gives them, are equal and hash alike. */
    @Test
    public void equalMarkersHashAlike() throws Exception
    {
        MappingMarkerUI one = marker(), other = marker();
        assertEquals(one, other);
        assertEquals(one.hashCode(), other.hashCode());
    }

    /** For a server before repeating-attribute indexes, a tree's flat name loses its ALL index label. */
    @Test
    public void allLabelLeavesFlatNames() throws Exception
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MappingParam("Packages", "Packages", -1, false, false));
        MappingParam keywords = new MappingParam("keywords", "keywords[" + EditorUtil.ALL_LABEL + "]", 2, false, true);
        root.add(new DefaultMutableTreeNode(keywords));
        AbstractActivityPanel.removeLabelAllFromMappingParamsFullName(new JTree(root));
        assertEquals("keywords", keywords.getFullName());
    }

    private static MappingMarkerUI marker()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new MappingParam("Variables", "Variables", -1, false, false));
        DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(new MappingParam("amount", "/Process Data/Variables/amount", 2, false, true));
        root.add(leaf);
        return new MappingMarkerUI(10, new TreePath(leaf.getPath()));
    }

    private static JDialog showing(String title) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }
}
