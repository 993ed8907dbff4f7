package com.seldevia.bpd.docbase.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.RunningEditor;

/** Login tickets through the running editor's session manager. */
public class SessionConfigMgrDesktopTest
{
    @Test
    public void ticketLogsInOnlyTheUserItWasMadeFor() throws Exception
    {
        RunningEditor.start();
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        assertTrue(mgr.connectSession("bpd", "demo", "demo", ""));
        String ticket = mgr.getLoginTicket();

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
        assertTrue(mgr.connectSession("bpd", "demo", ticket, ""));

        // the other tests work as dmadmin
        assertTrue(mgr.connectSession("bpd", "dmadmin", "dmadmin", ""));
    }
}
