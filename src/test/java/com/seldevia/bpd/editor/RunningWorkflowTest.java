/*
 * Opens the seeded running workflow by its object id, finds Halt in whichever menu holds it,
 * confirms the halt dialog, and fetches the workflow again to check that it is halted. The finally
 * block fetches it once more, resumes it if it is halted so the repository is left as the next run
 * expects, and closes the tab.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfId;

/** The seeded running workflow, opened by its id as -OBJECTID opens it, halted with Action > Halt. */
public class RunningWorkflowTest
{
    @Test
    public void openedWorkflowHalts() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        String id = "4d00000180000001";
        // Fetched before opening so the same object can be reloaded and resumed in finally.
        IDfWorkflow workflow = (IDfWorkflow) SessionConfigMgrDesktop.getSession().getObject(new DfId(id));
        SwingUtilities.invokeAndWait(() -> editor.open(id, false, false, false, true));
        try {
            assertEquals("Order Review", editor.getCurrentProcessModel().getNewProcess().getName());
            JMenuBar bar = DfWorkflowEditor.s_mainFrame.getJMenuBar();
            JMenuItem halt = null;
            for (int m = 0; halt == null; m++)
                halt = RunningEditor.find(bar.getMenu(m).getPopupMenu(), JMenuItem.class, DfWorkflowEditor.getResourceString("DF_WF_MENU_HALT"));
            // Queued with invokeLater because the action shows its confirmation and goes on only
            // after it closes, so this thread must stay free to press Halt there.
            SwingUtilities.invokeLater(halt::doClick);
            // confirmed in its dialog
            AbstractButton yes = null;
            // Up to 100 tries, 100 ms apart; the sleep sits in the loop's update step.
            for (int i = 0; i < 100 && yes == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (yes == null && w.isShowing() && w instanceof Dialog)
                        yes = RunningEditor.find((Container) w, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_HALT_LABEL"));
            SwingUtilities.invokeAndWait(yes::doClick);
            SwingUtilities.invokeAndWait(() -> { }); // the menu's action goes on once its dialog closes
            // fetch reloads the object from the repository, so getRuntimeState reflects the halt
            // rather than the state held since it was read.
            workflow.fetch(null);
            assertEquals(IDfWorkflow.DF_WF_STATE_HALTED, workflow.getRuntimeState());
        } finally {
            // the store keeps the seeded workflow running for the next run
            workflow.fetch(null);
            if (workflow.getRuntimeState() == IDfWorkflow.DF_WF_STATE_HALTED)
                workflow.resumeAll();
            SwingUtilities.invokeAndWait(() -> editor.closeTabforEditorProcess(editor.getCurrentProcessModel()));
        }
    }
}
