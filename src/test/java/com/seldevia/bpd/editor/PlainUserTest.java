/*
 * Checks what the plain user demo may do with objects that dmadmin owns. As dmadmin, the editor
 * saves a new process into /dmadmin. The session then reconnects as demo, and the factory is reset
 * so the template manager uses that session. Checking out the process and uninstalling a seeded
 * activity template must both throw, and the template must stay installed. Opening the process and
 * saving it into /demo must raise the permit level from 3 to at least 6, and the finally block
 * reconnects as dmadmin.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.process.Process;

/** The plain user demo on a process and an activity template that dmadmin owns (demo may read them). */
public class PlainUserTest
{
    @Test
    public void demoSavesACopyToEditButNeitherChecksOutNorUninstallsDmadminsObjects() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        SessionConfigMgr session = EditorClassFactory.getSessionConfigMgr();
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        // The previous value is kept so the finally block can restore it after the saves below run
        // without the validate-and-install prompt.
        Object prompt = DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
        DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL", false);
        try {
            // a process of dmadmin's, drawn and saved in the editor
            SwingUtilities.invokeAndWait(() -> {
                editor.newProcess();
                // System.nanoTime() % 100000 adds a suffix of at most five digits, so repeated
                // runs do not reuse a name.
                editor.saveAs("/dmadmin", "Shared " + System.nanoTime() % 100000, false, false);
            });
            DfEditorWorkflowProcess drawn = editor.getCurrentProcessModel();
            Process p = drawn.getNewProcess();
            // Save As completes later, so this waits up to about ten seconds for a storage id and
            // a cleared modified flag.
            for (int i = 0; i < 100 && (p.getStorageId() == null || drawn.isModified()); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> editor.closeTabforEditorProcess(drawn));
            assertTrue(session.connectSession("bpd", "demo", "demo", ""));
            EditorClassFactory.reset(); // as File > Connect does
            mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

            boolean refused = false;
            try {
                mgr.checkout(p);
            } catch (Throwable expected) {
                refused = true;
            }
            assertTrue("demo checked out a process of dmadmin's that demo may only read", refused);
            String id = SessionConfigMgrDesktop.getSession().getObjectByPath(
                "/System/Workflow/Activity Templates/Custom/Manual Activity").getObjectId().getId();
            try {
                mgr.uninstallActivity(mgr.retrieveActivityTemplate(id));
                fail("demo uninstalled an activity template of dmadmin's");
            } catch (Exception expected) {
            }
            // The state is read back from the repository, so an uninstall that went through before
            // throwing still fails the test.
            assertEquals(DefinitionState.INSTALLED, mgr.retrieveActivityTemplate(id).getDefinitionState());

            // Save As gives demo a copy of its own, which demo may save and validate
            String original = p.getStorageId();
            SwingUtilities.invokeAndWait(() -> editor.open(original, false, false, false, true));
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            // Demo holds level 3 on the original it may only read; after saving its own copy, the
            // level is expected to reach 6 or more.
            assertEquals(3, process.getPermitLevel());
            SwingUtilities.invokeAndWait(() -> editor.saveAs("/demo", "copy " + System.nanoTime() % 100000, false, false));
            for (int i = 0; i < 100 && (original.equals(process.getNewProcess().getStorageId()) || process.isModified()); i++)
                Thread.sleep(100);
            // The extra half second and the empty event-thread task let any permit update queued
            // by the save run before the level is read.
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue("demo may not write its own copy", process.getPermitLevel() >= 6);
            SwingUtilities.invokeAndWait(() -> editor.closeTabforEditorProcess(process));
        } finally {
            DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL", prompt);
            // the other tests work as dmadmin
            assertTrue(session.connectSession("bpd", "dmadmin", "dmadmin", ""));
            EditorClassFactory.reset();
        }
    }
}
