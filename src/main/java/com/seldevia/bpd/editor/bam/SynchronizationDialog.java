/*
 * Lists every structured data type in the current session's repository with its BAM status in a
 * read-only table, and synchronizes the selected types, or all rows when none is selected. invoke
 * builds a modal dialog, fills it through loadTable, and then blocks in setVisible until the
 * dialog is closed. The synchronize button runs synchronizeSelected, which passes the names to
 * BAMUtils.synchronizeSDTs and then reloads the table. Failures are logged and shown in a detail
 * message owned by this dialog.
 */
package com.seldevia.bpd.editor.bam;

import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpm.sdt.StructuredDataTypeDescription;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tools > Synchronize SDTs: lists the repository's structured data types with their BAM status
 * and synchronizes the chosen ones (all when none is chosen) with BAM.
 */
public class SynchronizationDialog
{
    /**
     * Column indexes into m_tableModel; synchronizeSelected reads type names back from NAME_COL.
     */
    private static final int NAME_COL = 0;
    private static final int STATUS_COL = 1;

    private JDialog m_dialog;
    private DefaultTableModel m_tableModel;
    private JTable m_table;

    /**
     * Shows the dialog, modal to the editor's window. When BAM is not installed only a message is
     * shown.
     */
    public void invoke()
    {
        DfWorkflowEditor editor = DfWorkflowEditor.getInstance();
        // Checked before anything is built, so when BAM is missing m_dialog and the table stay
        // null and only the message appears.
        if (!BAMUtils.isBamInstalled())
        {
            DfWorkflowMessageDialog.showMessage(editor.getMainFrame(),
                DfWorkflowEditor.getResourceBundle(), "DF_WF_BAM_NOT_INSTALLED_MSG",
                "DF_WF_BAM_SYNC_TITLE", 0, null, null, null);
            return;
        }

        m_dialog = new JDialog(editor.getMainFrame(),
            DfWorkflowEditor.getResourceString("DF_WF_BAM_SYNC_TITLE"), true);
        m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_BAM_SYNC_INSTR")),
            BorderLayout.NORTH);

        m_tableModel = new DefaultTableModel(new Object[] {
            DfWorkflowEditor.getResourceString("DF_WF_BAM_SDT_NAME_COL"),
            DfWorkflowEditor.getResourceString("DF_WF_BAM_SDT_STATUS_COL") }, 0)
        {
            // No cell can be edited, so the table serves only for selection, and the names read
            // back are exactly those loadTable put in.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        m_table = new JTable(m_tableModel);
        content.add(new JScrollPane(m_table), BorderLayout.CENTER);

        JButton syncButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_BAM_SYNC_BUTTON"));
        syncButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                synchronizeSelected();
            }
        });
        JButton closeButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CLOSE_LABEL"));
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(syncButton);
        buttons.add(closeButton);
        content.add(buttons, BorderLayout.SOUTH);

        m_dialog.setContentPane(content);
        // Filled before setVisible, because setVisible(true) on a modal dialog blocks until it
        // closes; any code placed after it runs only once the user has closed the dialog.
        loadTable();
        m_dialog.setSize(450, 350);
        m_dialog.setLocationRelativeTo(editor.getMainFrame());
        m_dialog.setVisible(true);
    }

    /**
     * Fills the table with every structured data type and its BAM status.
     */
    private void loadTable()
    {
        // Clears the old rows so that a reload after synchronizing does not duplicate the list.
        m_tableModel.setRowCount(0);
        try
        {
            List sdts = DfStructuredDataTypeDAOImplEx.getInstance()
                .getAllStructuredDataTypeDescriptions(SessionConfigMgrDesktop.getSession());
            for (int i = 0; i < sdts.size(); i++)
            {
                String name = ((StructuredDataTypeDescription) sdts.get(i)).getName();
                // Makes one repository lookup per type; a type BAM does not know has a null
                // status, which statusText shows as not synchronized.
                m_tableModel.addRow(new Object[] { name, statusText(BAMUtils.getSDTStatus(name)) });
            }
        }
        catch (Exception e)
        {
            // If listing fails partway, the rows added so far stay in the table.
            PBLogger.error(SynchronizationDialog.class, "Error listing the SDTs for BAM", null, e);
            showError(e);
        }
    }

    private static String statusText(String status)
    {
        // Only the exact value STATUS_SYNCHRONIZED counts; STATUS_NOT_SYNCHRONIZED, null or any
        // other value shows as not synchronized.
        if (BAMUtils.STATUS_SYNCHRONIZED.equals(status))
            return DfWorkflowEditor.getResourceString("DF_WF_BAM_STATUS_SYNCHRONIZED");
        return DfWorkflowEditor.getResourceString("DF_WF_BAM_STATUS_NOT_SYNCHRONIZED");
    }

    private void synchronizeSelected()
    {
        int[] rows = m_table.getSelectedRows();
        List<String> names = new ArrayList<String>();
        // An empty selection means every row: with three rows and none selected, all three names
        // are sent.
        if (rows.length == 0)
        {
            for (int i = 0; i < m_tableModel.getRowCount(); i++)
                names.add((String) m_tableModel.getValueAt(i, NAME_COL));
        }
        else
        {
            for (int i = 0; i < rows.length; i++)
                names.add((String) m_tableModel.getValueAt(rows[i], NAME_COL));
        }
        try
        {
            // Stops at the first name that has no type in the repository, so earlier names are
            // already marked synchronized and later ones are not.
            BAMUtils.synchronizeSDTs(names);
        }
        catch (Throwable th)
        {
            // Catching Throwable reports any failure in the dialog, not just DfException, instead
            // of letting it escape the button's listener.
            PBLogger.error(SynchronizationDialog.class, "Error in synchronizeSDTs for list of SDT names", null, th);
            showError(th);
        }
        // Runs whether or not synchronizing failed, so the table shows any partial progress.
        loadTable();
    }

    private void showError(Throwable th)
    {
        // Owned by m_dialog so that the message opens over the modal dialog rather than behind it.
        DfWorkflowMessageDialog.showMessageMoreDetails(m_dialog, DfWorkflowEditor.getResourceBundle(),
            "DF_WF_BAM_SDT_SYNC_FAILED", "DF_WF_BAM_SYNC_TITLE", 0, null, null, null, th.getMessage());
    }
}
