package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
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
 * folders) shows the refusal and leaves the dialog open with what was typed.
 */
public class PreferencesDialogTest
{
    @Test
    public void refusedOkKeepsTheDialogOpen() throws Exception
    {
        RunningEditor.start();
        Path dir = Files.createTempDirectory("shared");
        String folder = dir.toString();
        JMenuItem item = null;
        JMenuBar bar = DfWorkflowEditor.s_mainFrame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (Component c : bar.getMenu(i).getMenuComponents())
                if (c instanceof JMenuItem && !(c instanceof JMenu)
                        && DfWorkflowEditor.getResourceString("DF_WF_MENU_PREFERENCES").equals(((JMenuItem) c).getText()))
                    item = (JMenuItem) c;
        SwingUtilities.invokeLater(item::doClick);
        PreferencesDialog dialog = (PreferencesDialog) showing(PreferencesDialog.class);

        // the same folder for both shared folders, then OK
        List<JTextField> fields = new ArrayList<>();
        for (JTextField f : RunningEditor.all(dialog, JTextField.class))
            if (f.getClass() == JTextField.class)
                fields.add(f);
        assertEquals(2, fields.size());
        SwingUtilities.invokeAndWait(() -> fields.forEach(f -> f.setText(folder)));
        AbstractButton ok = RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        SwingUtilities.invokeLater(ok::doClick);

        // the refusal shows; closing it leaves Preferences open with what was typed
        Window refusal = showing(OptionPane.class);
        AbstractButton close = RunningEditor.find((OptionPane) refusal, AbstractButton.class, OptionPane.OK_VALUE);
        SwingUtilities.invokeAndWait(close::doClick);
        Thread.sleep(500);
        assertTrue("Preferences still open", dialog.isShowing());
        for (JTextField f : fields)
            assertEquals(folder, f.getText());

        AbstractButton cancel = RunningEditor.find(dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        SwingUtilities.invokeAndWait(cancel::doClick);
        Files.delete(dir);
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
        assertNotNull(type.getSimpleName() + " shown", null);
        return null;
    }
}
