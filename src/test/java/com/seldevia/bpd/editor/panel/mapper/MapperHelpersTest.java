package com.seldevia.bpd.editor.panel.mapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;

/**
 * The data mapper's trees and index dialog.
 */
public class MapperHelpersTest
{
    /**
     * Double click on item[1] beside item[0]: FIRST is chosen, OK shows that it is in use, the
     * error is closed, then the dialog is closed from its title bar.
     */
    @Test
    public void indexInUseIsNotSelected() throws Exception
    {
        Vector<Integer> used = new Vector<Integer>();
        used.add(0);
        DfWorkflowEditor editor = RunningEditor.start();
        // the dialog blocks until it is closed, so it is made on the event thread and comes back here
        RepeatingIndexSelectorDialog[] dialog = new RepeatingIndexSelectorDialog[1];
        SwingUtilities.invokeLater(() -> dialog[0] = new RepeatingIndexSelectorDialog(1, used, editor.getMainFrame()));
        JDialog d = showing("Select Index");
        SwingUtilities.invokeAndWait(() -> RunningEditor.all(d, JComboBox.class).get(0).setSelectedItem(EditorUtil.FIRST_LABEL));
        SwingUtilities.invokeLater(() -> RunningEditor.find(d, JButton.class, "OK").doClick());
        JDialog error = showing(DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE"));
        SwingUtilities.invokeAndWait(() -> error.setVisible(false));
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        for (int i = 0; i < 100 && dialog[0] == null; i++)
            Thread.sleep(50);
        assertNotNull(dialog[0]);
        assertFalse(dialog[0].isIndexSelected());
    }

    private static JDialog showing(String title) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }
}
