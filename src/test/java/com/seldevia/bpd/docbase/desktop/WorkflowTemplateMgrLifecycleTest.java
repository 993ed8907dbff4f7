/*
 * Integration tests of a saved process's definition state through the template manager, on
 * processes built by saved() as Receive (begin), Check and Ship (end). The asserted path runs from
 * DRAFT after a save to VALIDATED after validateProcess, to INSTALLED after installProcess and
 * back to VALIDATED after uninstallProcess, while a checked-in new version starts over as DRAFT.
 * One test shows the third install argument deciding a halted workflow's fate: true leaves it
 * running, false terminates it. The last test drives a running editor to check that the
 * pre-install form check names the single uninstalled form among 201.
 */
package com.seldevia.bpd.docbase.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.WorkflowInstanceMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.dao.VersionScheme;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;

/** Validate, install and uninstall a process through the editor's template manager. */
public class WorkflowTemplateMgrLifecycleTest
{
    /**
     * Set once by login() and shared by every test and by saved().
     */
    private static WorkflowTemplateMgr mgr;

    @BeforeClass
    public static void login()
    {
        assertTrue(EditorClassFactory.getSessionConfigMgr().connectSession("bpd", "dmadmin", "dmadmin", ""));
        mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
    }

    /** Receive (begin) -> Check -> Ship (end); with linkShip false, Ship is left without an incoming flow. */
    static Process saved(String name, boolean linkShip) throws Exception
    {
        ModelFactory f = ModelFactory.INSTANCE;
        Process p = f.createProcess();
        // The nanoTime suffix keeps each saved process name unique in the folder.
        p.setName(name + " " + System.nanoTime());
        Activity a = f.createManualActivity(p, "Receive");
        Activity b = f.createManualActivity(p, "Check");
        Activity c = f.createManualActivity(p, "Ship");
        a.setActivityType(ActivityType.BEGIN);
        c.setActivityType(ActivityType.END);
        f.createSequenceFlowInProcess(p, a, b);
        // With linkShip false the Check -> Ship flow is never made, so Ship has no incoming flow
        // and validation must reject the process.
        if (linkShip)
            f.createSequenceFlowInProcess(p, b, c);
        mgr.saveProcessAs(p, "/dmadmin", false);
        return p;
    }

    @Test
    public void validatingAnActivityWithoutIncomingFlowReportsIt() throws Exception
    {
        Process p = saved("faulty", false);
        try {
            // A failed validation is expected to throw EditorException; reaching fail() means the
            // unreachable Ship was accepted.
            mgr.validateProcess(p);
            fail("a process with an unreachable activity validated");
        } catch (EditorException e) {
            assertTrue(mgr.getDiagnostics().getMessage(), mgr.getDiagnostics().getMessage().contains("Ship"));
        }
        // Reloaded from storage to show that the failed validation left the stored state at DRAFT.
        assertEquals(DefinitionState.DRAFT, mgr.getProcessModel(p.getStorageId()).getDefinitionState());
    }

    @Test
    public void installAndUninstall() throws Exception
    {
        Process p = saved("lifecycle", true);
        assertTrue(mgr.validateProcess(p));
        assertEquals(DefinitionState.VALIDATED, p.getDefinitionState());

        assertTrue(mgr.installProcess(p, false, true));
        assertEquals(DefinitionState.INSTALLED, p.getDefinitionState());
        // Checks both the in-memory model and the state read back by storage id, so the install
        // must have been persisted as well.
        assertEquals(DefinitionState.INSTALLED, mgr.getDefinitionState(p.getStorageId()));

        // Uninstall goes back to VALIDATED rather than DRAFT, so the process can be installed
        // again without another validation.
        assertTrue(mgr.uninstallProcess(p, false, false));
        assertEquals(DefinitionState.VALIDATED, p.getDefinitionState());
        assertEquals(DefinitionState.VALIDATED, mgr.getDefinitionState(p.getStorageId()));
    }

    /** An installed process checked out and checked in as a new version comes back a draft, to be validated and installed. */
    @Test
    public void checkedInVersionIsValidatedAndInstalled() throws Throwable
    {
        Process p = saved("checkin", true);
        assertTrue(mgr.validateProcess(p));
        assertTrue(mgr.installProcess(p, false, true));
        mgr.checkout(p);
        mgr.checkin(p, VersionScheme.MINOR_VERSION, null);
        assertEquals(DefinitionState.DRAFT, p.getDefinitionState());
        assertTrue(mgr.validateProcess(p));
        assertTrue(mgr.installProcess(p, false, true));
    }

    /** A workflow halted with Action > Halt is resumed or aborted by the install, as the install wizard chose. */
    @Test
    public void installResumesOrAbortsHaltedWorkflows() throws Exception
    {
        Process p = saved("halted", true);
        assertTrue(mgr.validateProcess(p));
        assertTrue(mgr.installProcess(p, false, true));
        // The workflow object is made and forced to the running state directly, so the test needs
        // no real workflow start to have one to halt.
        IDfWorkflow workflow = (IDfWorkflow) SessionConfigMgrDesktop.getSession().newObject("dm_workflow");
        workflow.setString("process_id", p.getStorageId());
        workflow.setInt("r_runtime_state", IDfWorkflow.DF_WF_STATE_RUNNING);
        workflow.save();

        WorkflowInstanceMgrImpl.halt(workflow, -1);
        assertTrue(mgr.uninstallProcess(p, false, false));
        assertTrue(mgr.installProcess(p, false, true));
        // fetch(null) reloads the object so the state change made by the install becomes visible
        // here.
        workflow.fetch(null);
        assertEquals(IDfWorkflow.DF_WF_STATE_RUNNING, workflow.getRuntimeState());

        WorkflowInstanceMgrImpl.halt(workflow, -1);
        assertTrue(mgr.uninstallProcess(p, false, false));
        // The same cycle with false as the third install argument must end the halted workflow as
        // terminated instead of running.
        assertTrue(mgr.installProcess(p, false, false));
        workflow.fetch(null);
        assertEquals(IDfWorkflow.DF_WF_STATE_TERMINATED, workflow.getRuntimeState());
    }

    /** The check before an install, over more than 200 forms, blames the one form not installed and its activity. */
    @Test
    public void preInstallCheckNamesTheUninstalledFormAndItsActivity() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        SwingUtilities.invokeAndWait(editor::newProcess);
        Process p = editor.getCurrentProcessModel().getNewProcess();
        // 201 forms, one more than 200; only the form at i == 5 gets definition state 0 while all
        // others get 2.
        for (int i = 0; i < 201; i++) {
            IDfSysObject form = (IDfSysObject) SessionConfigMgrDesktop.getSession().newObject("dm_xfm_form");
            form.setObjectName("Form " + i);
            form.setInt("definition_state", i == 5 ? 0 : 2);
            form.save();
            ModelFactory.INSTANCE.createManualActivity(p, "Step " + i)
                .setTaskForm(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", form.getObjectId().getId()));
        }
        Vector errs = editor.getCurrentProcessModel().preInstallValidation();
        // Exactly one error is expected, so none of the other 200 forms may be reported.
        assertEquals(1, errs.size());
        assertEquals("Step 5", ((PBValidationError) errs.get(0)).getActivityName());
        assertTrue(((PBValidationError) errs.get(0)).getMessage(), ((PBValidationError) errs.get(0)).getMessage().contains("Form 5"));
    }
}
