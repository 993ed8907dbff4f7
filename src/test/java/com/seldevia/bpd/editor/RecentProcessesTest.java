/*
 * Saves a new process into /dmadmin/Processes through the template manager, records it as a recent
 * entry the way a save does, and reopens it by clicking the first item of File > Recent Processes.
 * It then checks three things: the opened process has the saved name, the entry's tooltip still
 * joins folder and name, and the process path is the folder. The tab is closed in finally.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;

/** File > Recent Processes: a process in a folder below a cabinet reopens from its entry, which keeps its folder and name. */
public class RecentProcessesTest
{
    @Test
    public void reopenedProcessKeepsItsEntry() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        Process p = ModelFactory.INSTANCE.createProcess();
        // nanoTime keeps the name unique across runs, so the reopened process can be told apart by
        // its name.
        p.setName("Recent " + System.nanoTime());
        ((WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr()).saveProcessAs(p, "/dmadmin/Processes", false);
        // the entry a save leaves
        SwingUtilities.invokeAndWait(() -> editor.addToRecentWF("/dmadmin/Processes", p.getName(), p.getStorageId(), false));
        JMenu recent = (JMenu) RunningEditor.find(DfWorkflowEditor.s_mainFrame.getJMenuBar().getMenu(0).getPopupMenu(),
                JMenuItem.class, DfWorkflowEditor.getResourceString("DF_WF_MENU_RECENTWF"));
        SwingUtilities.invokeAndWait(() -> recent.getItem(0).doClick());
        // Polls up to about ten seconds for the reopened process to become the current one.
        for (int i = 0; i < 100 && !p.getName().equals(editor.getCurrentProcessModel().getNewProcess().getName()); i++)
            Thread.sleep(100);
        try {
            assertEquals(p.getName(), editor.getCurrentProcessModel().getNewProcess().getName());
            // The empty task lets the menu updates queued by the open run before the tooltip is
            // read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("/dmadmin/Processes" + File.separator + p.getName(), recent.getItem(0).getToolTipText());
            assertEquals("/dmadmin/Processes", editor.getCurrentProcessModel().getProcessPath());
        } finally {
            SwingUtilities.invokeAndWait(() -> editor.closeTabforEditorProcess(editor.getCurrentProcessModel()));
        }
    }
}
