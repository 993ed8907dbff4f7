/*
 * Saves a new process under /dmadmin and gives it a workflow object in the terminated state, then
 * opens the process in the running editor and asks its model to delete it. The delete runs later
 * on the event thread. Meanwhile the test thread polls up to 100 times, 100 ms apart, pressing any
 * showing OK or Yes button in open dialogs until the process id stops resolving. Both ids are then
 * looked up through the session, and neither may still resolve.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertFalse;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfId;

/** Tools > Process Template > Delete Process on a process with an aborted workflow: the workflow goes with it. */
public class DeleteProcessTest
{
    @Test
    public void abortedWorkflowsAreDeletedWithTheProcess() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        Process p = ModelFactory.INSTANCE.createProcess();
        // The System.nanoTime() suffix gives each run's process a name that differs from earlier
        // runs' saved ones.
        p.setName("Delete " + System.nanoTime());
        ((WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr()).saveProcessAs(p, "/dmadmin", false);
        IDfWorkflow workflow = (IDfWorkflow) SessionConfigMgrDesktop.getSession().newObject("dm_workflow");
        workflow.setString("process_id", p.getStorageId());
        // The workflow refers to the process only through process_id and is saved with the
        // terminated runtime state, which the class comment calls aborted.
        workflow.setInt("r_runtime_state", IDfWorkflow.DF_WF_STATE_TERMINATED);
        workflow.save();
        SwingUtilities.invokeAndWait(() -> editor.open(p.getStorageId(), false, false, false, true));
        // This uses invokeLater, not invokeAndWait, so the test thread stays free to answer the
        // dialogs the delete shows; waiting here would block on them.
        SwingUtilities.invokeLater(() -> editor.getCurrentProcessModel().deleteProcess());
        // OK to delete the process, Yes to its aborted workflows
        for (int i = 0; i < 100 && exists(p.getStorageId()); i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog)
                    for (String text : new String[] { "OK", "Yes" }) {
                        AbstractButton b = RunningEditor.find((Container) w, AbstractButton.class, text);
                        if (b != null)
                            SwingUtilities.invokeAndWait(b::doClick);
                    }
        // Both ids are checked through exists, so either one still resolving fails the test.
        assertFalse("process deleted", exists(p.getStorageId()));
        assertFalse("aborted workflow deleted", exists(workflow.getObjectId().getId()));
    }

    /**
     * An id counts as present when the session's getObject returns without throwing; any
     * exception, whatever its cause, counts as absent.
     */
    private static boolean exists(String id)
    {
        try {
            SessionConfigMgrDesktop.getSession().getObject(new DfId(id));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
