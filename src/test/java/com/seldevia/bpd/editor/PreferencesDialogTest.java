/*
 * Drives File > Preferences through its menu item and buttons. One test types the same temporary
 * folder into both plain text fields and presses OK. It then closes the refusal that shows and
 * checks that the dialog stays open with the text kept, before cancelling. The other test types
 * two different folders and presses OK. It checks they reached the settings file by clearing the
 * in-memory settings through reflection and calling init again. Both tests find windows with
 * showing, which polls Window.getWindows for about ten seconds.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * OK in File > Preferences with a refused value (the same folder for both shared
 * folders) shows the refusal and leaves the dialog open with what was typed; OK with two
 * folders saves them at once.
 */
public class PreferencesDialogTest
{
    @Test
    public void refusedOkKeepsTheDialogOpen() throws Exception
    {
        RunningEditor.start();
        Path dir = Files.createTempDirectory("shared");
        String folder = dir.toString();
        PreferencesDialog dialog = open();

        // the same folder for both shared folders, then OK
        List<JTextField> fields = new ArrayList<>();
        for (JTextField f : RunningEditor.all(dialog, JTextField.class))
            if (f.getClass() == JTextField.class)
                fields.add(f);
        assertEquals(2, fields.size());
        SwingUtilities.invokeAndWait(() -> fields.forEach(f -> f.setText(folder)));
        AbstractButton ok = RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        // Queued with invokeLater so this thread stays free to find and close the refusal that OK
        // raises.
        SwingUtilities.invokeLater(ok::doClick);

        // the refusal shows; closing it leaves Preferences open with what was typed
        Window refusal = showing(OptionPane.class);
        AbstractButton close = RunningEditor.find((OptionPane) refusal, AbstractButton.class, OptionPane.OK_VALUE);
        SwingUtilities.invokeAndWait(close::doClick);
        // Gives the dialog time to close if OK were to go ahead after the refusal, so the
        // isShowing check below means something.
        Thread.sleep(500);
        assertTrue("Preferences still open", dialog.isShowing());
        for (JTextField f : fields)
            assertEquals(folder, f.getText());

        AbstractButton cancel = RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        SwingUtilities.invokeAndWait(cancel::doClick);
        Files.delete(dir);
    }

    @Test
    public void acceptedSharedFoldersAreSaved() throws Exception
    {
        RunningEditor.start();
        Path bpa = Files.createTempDirectory("bpa"), bpm = Files.createTempDirectory("bpm");
        // The old shared folders are restored in finally, with null turned into an empty string.
        Object oldBpa = DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION"), oldBpm = DfUserPrefs.getSetting("DF_BPM_SHARED_LOCATION");
        PreferencesDialog dialog = open();
        List<JTextField> fields = new ArrayList<>();
        for (JTextField f : RunningEditor.all(dialog, JTextField.class))
            if (f.getClass() == JTextField.class)
                fields.add(f);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(bpa.toString());
            fields.get(1).setText(bpm.toString());
            // Clicked in the same event-thread task as the typing, because an accepted OK is
            // expected to close the dialog at once, and the check below reads that straight after.
            RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
        });
        assertTrue("Preferences closed", !dialog.isShowing());

        // what the next start reads from the settings file
        Field settings = DfUserPrefs.class.getDeclaredField("s_settings");
        Method init = DfUserPrefs.class.getDeclaredMethod("init");
        settings.setAccessible(true);
        init.setAccessible(true);
        // Kept so the settings map this run built can be put back after the reread.
        Object inMemory = settings.get(null);
        try {
            // With s_settings emptied before init runs, the values read next cannot come from the
            // map this run already filled.
            settings.set(null, null);
            init.invoke(null);
            assertEquals(Arrays.asList(bpa.toString(), bpm.toString()),
                    Arrays.asList(DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION"), DfUserPrefs.getSetting("DF_BPM_SHARED_LOCATION")));
        } finally {
            settings.set(null, inMemory);
            DfUserPrefs.putSetting("DF_BPA_SHARED_LOCATION", oldBpa == null ? "" : oldBpa);
            DfUserPrefs.putSetting("DF_BPM_SHARED_LOCATION", oldBpm == null ? "" : oldBpm);
            // Writes the old folders back to the settings file that the accepted OK overwrote.
            DfUserPrefs.saveSettings();
            Files.delete(bpa);
            Files.delete(bpm);
        }
    }

    /** File > Preferences, once its dialog shows. */
    private static PreferencesDialog open() throws Exception
    {
        // Every menu is scanned, and when several items carry the Preferences label, the last one
        // found is kept.
        JMenuItem item = null;
        JMenuBar bar = DfWorkflowEditor.s_mainFrame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (Component c : bar.getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && !(c instanceof JMenu)
                        && DfWorkflowEditor.getResourceString("DF_WF_MENU_PREFERENCES").equals(((JMenuItem) c).getText()))
                    item = (JMenuItem) c;
        // Queued with invokeLater so this thread is free to wait for the dialog that the click
        // opens.
        SwingUtilities.invokeLater(item::doClick);
        return (PreferencesDialog) showing(PreferencesDialog.class);
    }

    /** The showing window of a type, waited for. */
    private static Window showing(Class<? extends Window> type) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(100);
        }
        // assertNotNull on a null value always fails, ending the test with the window type named
        // in the message, so the return after it is never reached.
        assertNotNull(type.getSimpleName() + " shown", null);
        return null;
    }
}
