package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;

public class DfWorkflowEditor implements ActionListener,
                                         DfEditorWorkflowProcessListener,
                                         ItemListener, PropertyChangeListener
{
    /**
     * Sets the enabled state of the group button, group menu and its items
     */
    private void setSubProcessState()
    {
        boolean bServer65 = DfWorkflowEditor.isServer65(),
                bProcess = (getCurrentProcessModel() != null);
        // The group button needs a current process, a 6.5 server and a writable editor.
        m_groupBtn.setEnabled(bProcess && bServer65 && !isReadOnly());

        // Each flag is guarded by bProcess, so the model and viewer are only queried when a
        // process model is current.
        boolean bAnyGroup = bProcess &&
                            getCurrentProcessModel().hasAnyGroup(),
                bAnyCollapsedGroup = bProcess &&
                                     getCurrentProcessModel().
                                         hasAnyCollapsedGroup(),
                bAnyExpandedGroup = bProcess &&
                                    getCurrentProcessModel().
                                        hasAnyExpandedGroup(),
                bCanGroupSelection = bProcess &&
                                     getCurrentViewer().canGroupSelection(),
                bCanUnGroupSelection = bProcess &&
                                       getCurrentViewer().canUnGroupSelection(),
                bSelectionIsAllGroups = bProcess &&
                                        getCurrentViewer().
                                            isSelectionAllGroups();
        m_groupMenu.setEnabled(bProcess && bServer65 && bAnyGroup);
        // Grouping a selection needs this menu even before any group exists, so this overrides the
        // enabled state set just above.
        if(bCanGroupSelection)
            m_groupMenu.setEnabled(bProcess && bServer65);
        // Modify, collapse and expand ignore isReadOnly(), so they stay available in read-only
        // mode; only grouping and ungrouping are blocked.
        m_modifyGroupMuItm.setEnabled(bServer65 && bSelectionIsAllGroups);
        m_collapseAllGroupMuItm.setEnabled(bServer65 && bAnyExpandedGroup);
        m_expandAllGroupMuItm.setEnabled(bServer65 && bAnyCollapsedGroup);
        m_GroupSelectionMuItm.setEnabled(!isReadOnly() && bServer65 &&
                                         bCanGroupSelection);
        m_unGroupSelectionMuItm.setEnabled(!isReadOnly() && bServer65 &&
                                           bCanUnGroupSelection);
    }

    /**
     * Sets action states regarding current process model
     */
    private void setCloseTabActionState()
    {
        m_closeTabAction.setEnabled(getCurrentProcessModel() != null &&
                                    (m_viewerTabbedPane != null) &&
                                    (m_viewerTabbedPane.getTabCount() >= 0));
    }

    /**
     * Creates the panel for workflow viewer to work on.  It creates a scroll
     * pane and puts the given viewer into the scroll pane.
     * @param viewer DfWorkflowViewer
     * @return KeyEventPanel
     */
    private KeyEventPanel createViewerPanel(final DfWorkflowViewer viewer)
    {
        KeyEventPanel viewerPanel = new KeyEventPanel(this);
        viewerPanel.setLayout(new BorderLayout());

        // With both scroll bars always shown, the viewport size does not change when the diagram
        // grows past it.
        JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setBorder(null);
        sp.setViewportView(viewer);
        sp.setPreferredSize(new Dimension(400, 300));

        JViewport viewport = sp.getViewport();
        // The viewer is told of every viewport change, such as a scroll or resize.
        viewport.addChangeListener(viewer);
        viewport.setBackground(Color.white);
        viewerPanel.add(sp, BorderLayout.CENTER);

        return viewerPanel;
    }

    /**
     * Creates workflow viewer
     * @return DfWorkflowViewer
     */
    private DfWorkflowViewer createWorkflowViewer()
    {
        KeyEventPanel panel = new KeyEventPanel(this);
        panel.setLayout(new BorderLayout());

        DfWorkflowViewer bpdViewer = new DfWorkflowViewer(this);
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(bpdViewer);
        // This changes the shared tooltip manager, so the 8000 ms (8 second) dismiss delay applies
        // to every tooltip in the application.
        ttm.setDismissDelay(8000);

        bpdViewer.setMagneticGridSize(25);
        bpdViewer.setMagneticGridColor(Color.gray.brighter());
        bpdViewer.setMagneticGridDisplayPolicy(1);
        // Every viewer created here is kept in m_viewerList.
        m_viewerList.add(bpdViewer);
        return bpdViewer;
    }

    //fields
    private javax.swing.AbstractAction m_closeTabAction = null;

    private javax.swing.JMenu m_groupMenu;
    private javax.swing.JButton m_groupBtn;

    private javax.swing.JMenuItem m_modifyGroupMuItm;
    private javax.swing.JMenuItem m_collapseAllGroupMuItm;
    private javax.swing.JMenuItem m_expandAllGroupMuItm;
    private javax.swing.JMenuItem m_GroupSelectionMuItm;
    private javax.swing.JMenuItem m_unGroupSelectionMuItm;

    protected javax.swing.JTabbedPane m_viewerTabbedPane = null;
    private java.util.ArrayList m_viewerList = new ArrayList();
}
