/*
 * Integration tests that connect one repository session for the class, save small three-activity
 * processes and drive the shared template manager through a load round trip, the folder listing,
 * check-out with check-in or cancel, and deletion. Each test builds its own process, named with a
 * System.nanoTime() suffix, so runs into the same folder do not collide. The tests assert on
 * storage ids, version labels, lock owners and stored positions, and shape() reduces a process to
 * strings so that a saved and a reloaded model compare by value.
 */
package com.seldevia.bpd.docbase.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.dao.VersionScheme;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/** Save, load, check-out, check-in, cancel check-out and delete through the editor's template manager. */
public class WorkflowTemplateMgrDesktopTest
{
    /**
     * Set once by login() and used by every test and by newProcess, so nothing here can run before
     * the class setup has connected.
     */
    private static WorkflowTemplateMgr mgr;

    @BeforeClass
    public static void login()
    {
        // A failed connect fails the whole class at setup, before any test tries to save. The cast
        // below assumes the factory hands back a WorkflowTemplateMgr and would throw
        // ClassCastException otherwise.
        assertTrue(EditorClassFactory.getSessionConfigMgr().connectSession("bpd", "dmadmin", "dmadmin", ""));
        mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
    }

    /** A process with three activities and two flows, stored in /dmadmin. */
    static Process newProcess(String name) throws Exception
    {
        ModelFactory f = ModelFactory.INSTANCE;
        Process p = f.createProcess();
        p.setName(name);
        p.setDescription("three steps");
        Activity a = f.createManualActivity(p, "Receive");
        Activity b = f.createManualActivity(p, "Check");
        Activity c = f.createManualActivity(p, "Ship");
        // The three x values differ (100, 300, 500), so each activity gives a distinct shape line
        // and the later move of Check to 320 shows up in a reload.
        a.getUiinfo().getTopLeftPoint().setX(100);
        b.getUiinfo().getTopLeftPoint().setX(300);
        c.getUiinfo().getTopLeftPoint().setX(500);
        f.createSequenceFlowInProcess(p, a, b);
        f.createSequenceFlowInProcess(p, b, c);
        // Saving is what gives the process its storage id, which every test then uses to reload,
        // list or delete it.
        mgr.saveProcessAs(p, "/dmadmin", false);
        return p;
    }

    /**
     * Lines follow the iteration order of getActivities and getFlows, so equal lists also need the
     * same order, for example "Receive at 100" before "Check at 300" and then "Receive -> Check".
     */
    static List<String> shape(Process p)
    {
        List<String> s = new ArrayList<String>();
        s.add(p.getName() + ": " + p.getDescription());
        for (Activity a : p.getActivities())
            s.add(a.getName() + " at " + a.getUiinfo().getTopLeftPoint().getX());
        for (SequenceFlow fl : p.getFlows())
            s.add(fl.getFrom().getName() + " -> " + fl.getTo().getName());
        return s;
    }

    @Test
    public void savedProcessLoadsBackEqual() throws Exception
    {
        Process saved = newProcess("save " + System.nanoTime());
        assertNotNull(saved.getStorageId());

        // Reloads from the repository by id instead of reusing the in-memory object, so the
        // comparison covers what was really stored.
        Process loaded = mgr.getProcessModel(saved.getStorageId());

        assertEquals(shape(saved), shape(loaded));
        assertEquals(saved.getStorageId(), loaded.getStorageId());
    }

    /** The Open dialog's list gives a saved process its description. */
    @Test
    public void openListShowsTheDescription() throws Exception
    {
        Process p = newProcess("open " + System.nanoTime());
        // The query fills four parallel vectors, one entry per process, so an index found in ids
        // picks the matching entry in subjects.
        Vector<String> names = new Vector<>(), ids = new Vector<>(), owners = new Vector<>(), subjects = new Vector<>();
        DocbaseUtil.getInstance().queryProcessesInFolder("/dmadmin", names, ids, owners, subjects);
        // If the new process were missing from the listing, indexOf gives -1 and get throws an
        // index exception rather than failing the assertion.
        assertEquals("three steps", subjects.get(ids.indexOf(p.getStorageId())));
    }

    @Test
    public void checkOutCheckInAndCancel() throws Throwable
    {
        Process p = newProcess("check out " + System.nanoTime());
        // Kept because checkout moves the model to a different storage id, and the lock is then
        // checked on this original one.
        String original = p.getStorageId();
        DocbaseUtil du = DocbaseUtil.getInstance();

        // check out: the model moves to an edit version, both versions are locked
        mgr.checkout(p);
        assertNotEquals(original, p.getStorageId());
        assertTrue(p.getVersionLabels().contains("_BPM_EDIT_"));
        assertEquals("dmadmin", du.getLockOwner(original));

        // check in as a minor version: the change is kept and the version label moves on
        p.getActivity("Check").getUiinfo().getTopLeftPoint().setX(320);
        mgr.checkin(p, VersionScheme.MINOR_VERSION, null);
        assertTrue(p.getVersionLabels().toString(), p.getVersionLabels().contains("1.1"));
        assertTrue(p.getVersionLabels().contains("CURRENT"));
        assertFalse(p.getVersionLabels().contains("_BPM_EDIT_"));
        // An empty lock owner is how the test reads "no longer locked" after check-in.
        assertEquals("", du.getLockOwner(original));
        // Read back from storage, so this proves the 320 edit was saved with the check-in, not
        // only held in memory.
        assertEquals(320, mgr.getProcessModel(p.getStorageId()).getActivity("Check").getUiinfo().getTopLeftPoint().getX());

        // check out again and cancel: the model goes back to the stored version, unchanged
        String checkedIn = p.getStorageId();
        mgr.checkout(p);
        // This 999 edit must be thrown away by the cancel, which the stored value of 320 confirms
        // below.
        p.getActivity("Check").getUiinfo().getTopLeftPoint().setX(999);
        assertEquals(checkedIn, mgr.cancelCheckout(p));
        assertEquals(checkedIn, p.getStorageId());
        assertTrue(p.getVersionLabels().contains("CURRENT"));
        assertEquals("", du.getLockOwner(checkedIn));
        assertEquals(320, mgr.getProcessModel(checkedIn).getActivity("Check").getUiinfo().getTopLeftPoint().getX());
    }

    /** Deleting the current version of a process leaves the version before it current, so the Open dialog lists it. */
    @Test
    public void deletingTheCurrentVersionLeavesTheOlderOneCurrent() throws Throwable
    {
        Process p = newProcess("versions " + System.nanoTime());
        // The first version's id, expected to stay listed once the newer checked-in version is
        // deleted.
        String first = p.getStorageId();
        mgr.checkout(p);
        mgr.checkin(p, VersionScheme.MINOR_VERSION, null);
        mgr.deleteProcess(p);
        Vector<String> names = new Vector<>(), ids = new Vector<>(), owners = new Vector<>(), subjects = new Vector<>();
        DocbaseUtil.getInstance().queryProcessesInFolder("/dmadmin", names, ids, owners, subjects);
        assertTrue(ids.contains(first));
    }

    @Test
    public void deletedProcessTakesItsActivities() throws Exception
    {
        Process p = newProcess("delete " + System.nanoTime());
        // Reads the stored process object straight from the session to capture its first activity
        // definition id before the delete removes it.
        IDfProcess stored = (IDfProcess) SessionConfigMgrDesktop.getSession().getObject(new DfId(p.getStorageId()));
        String activity = stored.getActivityDefId(0).getId();

        mgr.deleteProcess(p);

        assertFalse(exists(p.getStorageId()));
        assertFalse(exists(activity));
    }

    /**
     * Treats any DfException from getObject as "not there", so another repository error would also
     * read as a deleted object.
     */
    private static boolean exists(String id)
    {
        try {
            SessionConfigMgrDesktop.getSession().getObject(new DfId(id));
            return true;
        } catch (DfException e) {
            return false;
        }
    }
}
