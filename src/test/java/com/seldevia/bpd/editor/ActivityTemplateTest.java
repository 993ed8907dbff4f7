package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.common.DefinitionState;

/**
 * Activity templates: save an activity template as a new one, install it, drop it on a process;
 * the definition state of a palette's template.
 */
public class ActivityTemplateTest
{
    @Test
    public void savedTemplateGivesActivityWithItsSettings() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // the editor opens its first process before the login is through
        for (int i = 0; i < 300 && SessionConfigMgrDesktop.getSession() == null; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        String name = "check order " + System.nanoTime();

        // Activity Template > New in the Custom palette, then edited and saved as its inspector does
        ActivityTemplate source = mgr.createActivityTemplate(null, name, "Custom");
        source.setDescription("checks the order");
        source.setPriority(Priority.HIGH);
        mgr.saveActivity(source);

        // Save As Activity Template into the Review palette (the handler's call)
        ActivityTemplate saved = mgr.createActivityTemplate(source.getStorageId(), name + " copy", "Review");
        assertNotEquals(source.getStorageId(), saved.getStorageId());
        saved = mgr.retrieveActivityTemplate(saved.getStorageId());
        assertEquals(name + " copy", saved.getName());
        assertEquals("checks the order", saved.getDescription());
        assertEquals(Priority.HIGH, saved.getPriority());

        // only installed templates may be dropped
        mgr.validateActivity(saved);
        mgr.installActivity(saved);
        assertEquals(DefinitionState.INSTALLED, mgr.retrieveActivityTemplate(saved.getStorageId()).getDefinitionState());

        // dropped on the canvas: what the drop target does with the template's id
        String templateId = saved.getStorageId();
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        DfActivityUI[] ui = new DfActivityUI[1];
        SwingUtilities.invokeAndWait(() -> ui[0] = process.addPersistentActivity(templateId, false, false, new Point(300, 200), editor.getCurrentViewer()));
        assertNotNull(ui[0]);
        Activity activity = (Activity) ui[0].getModel().getModelObject();
        try {
            assertTrue(process.getNewProcess().getActivities().contains(activity));
            assertTrue(activity.getName().startsWith(name + " copy"));
            assertEquals("checks the order", activity.getDescription());
            assertEquals(Priority.HIGH, activity.getPriority());
        } finally {
            SwingUtilities.invokeAndWait(() -> process.removeActivity(activity));
        }
    }

    /** A real right click on the palette tree opens its popup menu. */
    @Test
    public void rightClickOnThePaletteTreeOpensItsPopup() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        JTree tree = editor.m_navPanel.getActivityTemplateTree();
        for (int i = 0; i < 300 && tree.getRowCount() < 2; i++)
            Thread.sleep(100);
        Rectangle row = tree.getRowBounds(1);
        // a prompt left open by an earlier test (the one after a save) would hold the main window
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing())
                SwingUtilities.invokeAndWait(w::dispose);
        RunningEditor.rightClick(tree, row.x + 5, row.y + 5);
        ActivityTemplatesPopupMenuListener listener = null;
        for (MouseListener l : tree.getMouseListeners())
            if (l instanceof ActivityTemplatesPopupMenuListener)
                listener = (ActivityTemplatesPopupMenuListener) l;
        JPopupMenu popup = listener.getPopupMenu();
        assertTrue("popup shows", popup.isShowing());
        SwingUtilities.invokeAndWait(() -> popup.setVisible(false));
    }

    @Test
    public void newTemplateShowsItsNameInTheTree() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // Activity Template > New with the Custom palette selected in the navigation tree (loaded after the login)
        DefaultMutableTreeNode custom = null;
        for (int t = 0; t < 300 && custom == null; t++) {
            SwingUtilities.invokeAndWait(() -> { });
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.m_navPanel.getActivityTemplateTree().getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
                if ("Custom".equals(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject()))
                    custom = (DefaultMutableTreeNode) root.getChildAt(i);
            if (custom == null)
                Thread.sleep(100);
        }
        TreePath path = new TreePath(custom.getPath());
        SwingUtilities.invokeAndWait(() -> editor.m_navPanel.getActivityTemplateTree().setSelectionPath(path));
        SwingUtilities.invokeAndWait(editor::newActivityTemplate);

        // the new node is selected and carries the template's name, not its wrapped palette label
        TemplateNode node = editor.m_navPanel.getTemplateNodeForSelectedTreeNode();
        String name = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_ACTIVITY_TEMPLATE_NAME");
        assertEquals(name, node.getTemplateName());
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        assertEquals(name, mgr.retrieveActivityTemplate(node.getTemplateId()).getName());
    }

    /** A template of the palette gives its installed state, and keeps its definition once a state is set. */
    @Test
    public void paletteTemplateGivesItsDefinitionState() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        for (int i = 0; i < 300 && editor.m_actTempMgrUI == null; i++)
            Thread.sleep(100);
        DfActivityTemplateUIManager mgr = editor.m_actTempMgrUI;
        Map<?, ?> ids = null;
        for (PaletteHolder h : mgr.getPaleteHolderList())
            if ("Custom".equals(h.getM_paletteName()))
                ids = h.getM_objIDToGraphicalObj();
        String id = null;
        for (Map.Entry<?, ?> e : ids.entrySet())
            if ("Manual Activity".equals(((ActivityTemplateUI) e.getValue()).getLabel()))
                id = (String) e.getKey();
        assertEquals(2, mgr.getActivityTemplateDefinitionState("Custom", id));
        mgr.setActivityTemplateDefinitionState("Custom", id, 1);
        assertEquals(1, mgr.getActivityTemplateDefinitionState("Custom", id));
        assertNotNull(mgr.getTemplateActivity("Custom", id));
    }
}
