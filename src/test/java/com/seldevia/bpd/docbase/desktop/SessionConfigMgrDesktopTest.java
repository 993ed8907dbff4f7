/*
 * Runs against a live repository through the started editor. The first test makes a login ticket
 * as demo and checks that it is refused for dmadmin but still accepted for demo, then logs in as
 * dmadmin again for the tests after it. The second test creates a type, reads an attribute label,
 * adds an attribute in the repository and checks that the label of the new attribute can be read
 * after reset.
 */
package com.seldevia.bpd.docbase.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;

/** Login tickets through the running editor's session manager, and the type information a reset reads again. */
public class SessionConfigMgrDesktopTest
{
    @Test
    public void ticketLogsInOnlyTheUserItWasMadeFor() throws Exception
    {
        RunningEditor.start();
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        assertTrue(mgr.connectSession("bpd", "demo", "demo", ""));
        String ticket = mgr.getLoginTicket();

        // The cross-user login runs on its own thread because its refusal opens a modal dialog.
        // The loop closes any showing dialog on the event thread every 100 ms until the task ends.
        FutureTask<Boolean> asAdmin = new FutureTask<Boolean>(() -> mgr.connectSession("bpd", "dmadmin", ticket, ""));
        new Thread(asAdmin).start();
        while (!asAdmin.isDone()) {
            // the refusal comes in a modal message: close it
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing())
                    SwingUtilities.invokeLater(w::dispose);
            Thread.sleep(100);
        }
        assertFalse("a ticket made for demo logs in dmadmin", asAdmin.get());
        // The failed attempt does not use up the ticket for the user it was made for.
        assertTrue(mgr.connectSession("bpd", "demo", ticket, ""));

        // the other tests work as dmadmin
        assertTrue(mgr.connectSession("bpd", "dmadmin", "dmadmin", ""));
    }

    @Test
    public void resetReadsTheAttributeLabelsOfAChangedType() throws Exception
    {
        RunningEditor.start();
        IDfSession session = SessionConfigMgrDesktop.getSession();
        // The nanoTime suffix gives each run a new type name, so saving does not clash with an
        // earlier run.
        String name = "label_test_" + System.nanoTime();
        IDfPersistentObject type = session.newObject("dm_type");
        type.setString("name", name);
        type.setString("super_name", "dm_document");
        type.setString("i_type_tag", "09");
        addAttribute(type, "first_note");
        type.save();
        TypeInfoMgr mgr = (TypeInfoMgr) EditorClassFactory.getTypeInfoMgr();
        // The label is derived from the attribute name, as asserted: first_note reads as First
        // Note.
        assertEquals("First Note", mgr.getAttributeLabelByName(name, "first_note"));

        // the type gains an attribute in the repository; the editor resets its type information
        type = (IDfPersistentObject) session.getType(name);
        addAttribute(type, "second_note");
        type.save();
        // The assertion after this call checks that reset picks up an attribute added after the
        // type was first read.
        mgr.reset();
        assertEquals("Second Note", mgr.getAttributeLabelByName(name, "second_note"));
    }

    private static void addAttribute(IDfPersistentObject type, String attr) throws Exception
    {
        // One value is appended to each of the four repeating attributes, so the new attribute's
        // entries line up at the same index.
        type.appendString("attr_name", attr);
        type.appendInt("attr_type", 2);
        type.appendString("attr_repeating", "F");
        type.appendInt("attr_length", 32);
    }
}
