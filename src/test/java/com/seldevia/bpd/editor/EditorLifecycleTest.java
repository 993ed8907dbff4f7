package com.seldevia.bpd.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The editor's applet stopped and started again, as a browser does on leaving and returning to the page. */
public class EditorLifecycleTest
{
    @Test
    public void stoppedAndStartedAppletShowsItsEditorAgain() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        Applet applet = editor.getApplet();
        // prompts left open by earlier tests would be hidden and shown again with the window
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing())
                SwingUtilities.invokeAndWait(w::dispose);
        SwingUtilities.invokeAndWait(applet::stop);
        assertFalse(DfWorkflowEditor.s_mainFrame.isVisible());
        SwingUtilities.invokeAndWait(applet::start);
        for (int i = 0; i < 100 && !DfWorkflowEditor.s_mainFrame.isVisible(); i++)
            Thread.sleep(100);
        assertTrue("the editor is not shown again", DfWorkflowEditor.s_mainFrame.isVisible());
        RunningEditor.start();
    }
}
