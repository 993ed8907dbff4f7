package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bps.ServiceDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The popup menu of the process data and mapping trees: expand or collapse the node under the
 * mouse, or the whole tree. One trigger is added as mouse listener to each tree it serves; the
 * menu opens on the platform's popup gesture. After a change in a mapping tree the mapper panels
 * are repainted, so the mapping lines follow the rows.
 */
public class MappingTreePopupTrigger extends MouseAdapter implements ActionListener
{
    private static final String EXPAND = "EXPAND";
    private static final String COLLAPSE = "COLLAPSE";
    private static final String EXPAND_ALL = "EXPAND_ALL";
    private static final String COLLAPSE_ALL = "COLLAPSE_ALL";

    private final DfWorkflowEditor m_editor;
    private final ServiceDefinition m_serviceDefinition;
    private final int m_execType;
    private DataMapperPanel m_inputPanel;
    private DataMapperPanel m_outputPanel;

    private final JPopupMenu m_popupMenu = new JPopupMenu();
    private JTree m_tree;
    private TreePath m_path;

    /**
     * For the trees of an activity's mapping: the service and its input and output mapper
     * panels, and the activity's execution type.
     */
    public MappingTreePopupTrigger(DfWorkflowEditor editor, ServiceDefinition serviceDefinition,
            DataMapperPanel inputPanel, DataMapperPanel outputPanel, int execType)
    {
        m_editor = editor;
        m_serviceDefinition = serviceDefinition;
        m_inputPanel = inputPanel;
        m_outputPanel = outputPanel;
        m_execType = execType;
        buildMenu(new int[] { 2 });
    }

    /**
     * For a process data tree: an extra listener for the menu's commands, and the positions of the
     * separators in the menu (a separator at 2 comes after the first two items).
     */
    public MappingTreePopupTrigger(DfWorkflowEditor editor, ActionListener listener,
            String[] labels, int[] mnemonics, int[] separatorPositions)
    {
        m_editor = editor;
        m_serviceDefinition = null;
        m_execType = 0;
        buildMenu(separatorPositions);
        if (listener != null)
        {
            for (int i = 0; i < m_popupMenu.getComponentCount(); i++)
            {
                if (m_popupMenu.getComponent(i) instanceof JMenuItem)
                {
                    ((JMenuItem) m_popupMenu.getComponent(i)).addActionListener(listener);
                }
            }
        }
    }

    private void buildMenu(int[] separatorPositions)
    {
        String[][] items = {
            { EXPAND, "DF_WF_TREE_POPUP_EXPAND" },
            { COLLAPSE, "DF_WF_TREE_POPUP_COLLAPSE" },
            { EXPAND_ALL, "DF_WF_TREE_POPUP_EXPAND_ALL" },
            { COLLAPSE_ALL, "DF_WF_TREE_POPUP_COLLAPSE_ALL" } };
        for (int i = 0; i < items.length; i++)
        {
            if (separatorPositions != null)
            {
                for (int j = 0; j < separatorPositions.length; j++)
                {
                    if (separatorPositions[j] == i && i > 0)
                    {
                        m_popupMenu.addSeparator();
                    }
                }
            }
            JMenuItem item = new JMenuItem(DfWorkflowEditor.getResourceString(items[i][1]));
            item.setActionCommand(items[i][0]);
            item.addActionListener(this);
            m_popupMenu.add(item);
        }
    }

    public JPopupMenu getPopupMenu()
    {
        return m_popupMenu;
    }

    /**
     * Hands over the mapper panels built after this trigger.
     */
    public void setPanels(DataMapperPanel inputPanel, DataMapperPanel outputPanel)
    {
        m_inputPanel = inputPanel;
        m_outputPanel = outputPanel;
    }

    public ServiceDefinition getServiceDefinition()
    {
        return m_serviceDefinition;
    }

    public int getExecType()
    {
        return m_execType;
    }

    public void mousePressed(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger() || !(e.getSource() instanceof JTree))
        {
            return;
        }
        m_tree = (JTree) e.getSource();
        m_path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (m_path != null)
        {
            m_tree.setSelectionPath(m_path);
        }
        boolean onNode = m_path != null && !m_tree.getModel().isLeaf(m_path.getLastPathComponent());
        m_popupMenu.getComponent(0).setEnabled(onNode);
        m_popupMenu.getComponent(1).setEnabled(onNode);
        m_popupMenu.show(m_tree, e.getX(), e.getY());
    }

    public void actionPerformed(ActionEvent e)
    {
        if (m_tree == null)
        {
            return;
        }
        String command = e.getActionCommand();
        if (EXPAND.equals(command) && m_path != null)
        {
            expandAll(m_tree, m_path, true);
        }
        else if (COLLAPSE.equals(command) && m_path != null)
        {
            expandAll(m_tree, m_path, false);
        }
        else if (EXPAND_ALL.equals(command))
        {
            expandAll(m_tree, new TreePath(m_tree.getModel().getRoot()), true);
        }
        else if (COLLAPSE_ALL.equals(command))
        {
            TreePath root = new TreePath(m_tree.getModel().getRoot());
            expandAll(m_tree, root, false);
            // keep the first level visible
            if (m_tree.isRootVisible())
            {
                m_tree.expandPath(root);
            }
        }
        repaintPanels();
    }

    private void repaintPanels()
    {
        if (m_inputPanel != null)
        {
            m_inputPanel.repaint();
        }
        if (m_outputPanel != null)
        {
            m_outputPanel.repaint();
        }
    }

    /**
     * Expands or collapses the node and all below it; children are done first on collapse.
     */
    private static void expandAll(JTree tree, TreePath parent, boolean expand)
    {
        Object node = parent.getLastPathComponent();
        int count = tree.getModel().getChildCount(node);
        for (int i = 0; i < count; i++)
        {
            Object child = tree.getModel().getChild(node, i);
            expandAll(tree, parent.pathByAddingChild(child), expand);
        }
        if (expand)
        {
            tree.expandPath(parent);
        }
        else if (parent.getPathCount() > 1)
        {
            tree.collapsePath(parent);
        }
    }

    /**
     * @return the paths of all expanded rows of the tree, so they can be expanded again after the
     *         tree's data changes
     */
    public static Vector findAllExpandedPaths(JTree tree)
    {
        Vector paths = new Vector();
        if (tree == null || tree.getModel() == null || tree.getModel().getRoot() == null)
        {
            return paths;
        }
        Enumeration e = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
        while (e != null && e.hasMoreElements())
        {
            paths.addElement(e.nextElement());
        }
        return paths;
    }

    /**
     * Expands each path again. A path whose nodes were replaced is matched by the text of its
     * nodes, step by step from the root.
     */
    public static void expandPaths(JTree tree, Vector paths)
    {
        if (tree == null || paths == null)
        {
            return;
        }
        Object root = tree.getModel().getRoot();
        for (int i = 0; i < paths.size(); i++)
        {
            TreePath old = (TreePath) paths.elementAt(i);
            TreePath current = new TreePath(root);
            Object node = root;
            boolean found = true;
            for (int step = 1; step < old.getPathCount() && found; step++)
            {
                String wanted = String.valueOf(old.getPathComponent(step));
                found = false;
                int count = tree.getModel().getChildCount(node);
                for (int c = 0; c < count; c++)
                {
                    Object child = tree.getModel().getChild(node, c);
                    if (wanted.equals(String.valueOf(child)))
                    {
                        node = child;
                        current = current.pathByAddingChild(child);
                        found = true;
                        break;
                    }
                }
            }
            if (found)
            {
                tree.expandPath(current);
            }
        }
    }
}
