/*
 * Drives the notification template dialog of a running editor. Each test starts
 * NotificationTemplateEditor.launch on the event thread without waiting for it, so the test thread
 * can poll Window.getWindows until a showing NotificationRootPanel appears and then work the
 * dialog through invokeAndWait. The first test adds an integer variable, goes from the
 * configuration page to the input mapper, selects ToUpper and presses on the variable, then looks
 * for the mismatch warning among the visible labels. The second test stores a template, reopens
 * it, deletes it from the repository while the dialog is open, and then checks the prompt that
 * appears, that the dialog stays open, and launch's result.
 */
package com.seldevia.bpd.editor.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bps.functions.Function;
import com.seldevia.fc.common.DfId;

/**
 * In a new e-mail template, ToUpper given an integer process variable shows the
 * mapper's warning on the input mapper page. A template the repository fails to store is
 * reported, and the dialog stays open instead of passing for saved.
 */
public class NotificationRootPanelTest
{
    @Test
    public void typeWarningShowsOnTheInputMapperPage() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        // The variable is added on the event thread before the dialog opens, so the mapper's
        // source tree can list it.
        SwingUtilities.invokeAndWait(() -> process.getNewProcess().getProcessData().getVariables()
                .add(ModelFactory.INSTANCE.createSimpleVariable("amount", IDfPrimitiveType.INT)));
        // what Notification > Select > Create a new e-mail template opens
        SwingUtilities.invokeLater(() -> {
            try {
                // Queued with invokeLater rather than invokeAndWait, which leaves this thread free
                // to go looking for the dialog.
                new NotificationTemplateEditor(false).launch(DfWorkflowEditor.s_mainFrame, process, null, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        NotificationRootPanel root = null;
        // Polls at most 100 times with a 100 ms sleep in the loop update, so the wait tops out at
        // about ten seconds.
        for (int i = 0; i < 100 && root == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                for (NotificationRootPanel p : RunningEditor.all(w, NotificationRootPanel.class))
                    if (p.isShowing())
                        root = p;
        // Copied into an effectively final local so the lambdas below can capture it.
        NotificationRootPanel panel = root;
        // the configuration page: name and subject, then Next to the input mapper
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = RunningEditor.all(panel, JTextField.class);
            fields.get(0).setText("order notice");
            fields.get(1).setText("Order $who of $qty");
            // Next is found by its localized label from the resource bundle.
            RunningEditor.find(panel, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL")).doClick();
        });
        // the function ToUpper, then the integer variable as its input
        SwingUtilities.invokeAndWait(() -> {
            // Only a mapper that is currently showing is acted on, which leaves mappers on other
            // pages alone.
            for (DataMapperPanel mapper : RunningEditor.all(panel, DataMapperPanel.class))
                if (mapper.isShowing()) {
                    JComboBox functions = RunningEditor.all(mapper, JComboBox.class).get(0);
                    // Walks the first combo's items for a Function named ToUpper; the instanceof
                    // check skips items of any other type.
                    for (int i = 0; i < functions.getItemCount(); i++)
                        if (functions.getItemAt(i) instanceof Function && "ToUpper".equals(((Function) functions.getItemAt(i)).getName()))
                            functions.setSelectedIndex(i);
                    JTree source = RunningEditor.all(mapper, JTree.class).get(0);
                    // Each expansion adds rows, and getRowCount is read again on every pass, so
                    // nested rows that appear along the way are expanded too.
                    for (int r = 0; r < source.getRowCount(); r++)
                        source.expandRow(r);
                    for (int r = 0; r < source.getRowCount(); r++)
                        if ("amount".equals(String.valueOf(source.getPathForRow(r).getLastPathComponent()))) {
                            // a press on the variable, as a user clicks it
                            Rectangle b = source.getRowBounds(r);
                            // A synthetic left-button press goes through the tree's own mouse
                            // listeners, which selecting the path in code does not trigger.
                            source.dispatchEvent(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                    InputEvent.BUTTON1_DOWN_MASK, b.x + b.width / 2, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
                        }
                }
        });
        List<String> shown = new ArrayList<>();
        // Labels are read after the last invokeAndWait, so the event queue has already handled the
        // press before this scan.
        for (JLabel label : RunningEditor.all(panel, JLabel.class))
            if (label.isShowing())
                shown.add(label.getText());
        // The dialog is disposed before the assertion, so a failure does not leave it open for
        // later tests.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
        String warning = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_TYPE_MISSMATCH_ERR_MSG");
        // contains rather than equals lets the label carry other text around the warning; labels
        // with no text are skipped.
        assertTrue(shown + " shows " + warning, shown.stream().anyMatch(t -> t != null && t.contains(warning)));
    }

    @Test
    public void templateTheRepositoryFailsToStoreIsNotTakenAsSaved() throws Exception
    {
        DfEditorWorkflowProcess process = RunningEditor.start().getCurrentProcessModel();
        // a new template, named and stored with OK
        NotificationTemplateEditor created = new NotificationTemplateEditor(false);
        // The FutureTask yields launch's Boolean once the dialog has finished.
        FutureTask<Boolean> first = launch(created, process, null);
        Dialog shown = shownDialog();
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = RunningEditor.all(shown, JTextField.class);
            fields.get(0).setText("stored notice " + System.nanoTime());
            fields.get(1).setText("Order received");
            // OK stores the template, and first.get() then waits for launch to return true.
            okButton(shown).doClick();
        });
        assertTrue("stored", first.get());
        // The stored template's id, used both to open it again and to delete it.
        String id = created.getTemplateId();
        // opened again; meanwhile the template is deleted from the repository
        NotificationTemplateEditor edited = new NotificationTemplateEditor(false);
        FutureTask<Boolean> second = launch(edited, process, id);
        Dialog dialog = shownDialog();
        // The object is deleted after the dialog is already showing, so the coming OK tries to
        // store a template that no longer exists.
        SessionConfigMgrDesktop.getSession().getObject(new DfId(id)).destroy();
        // prompts left open by earlier tests are not counted
        List<Window> before = new ArrayList<>(List.of(Window.getWindows()));
        SwingUtilities.invokeLater(() -> okButton(dialog).doClick());
        List<String> messages = new ArrayList<>();
        // Polls up to 50 times at 100 ms and stops once a prompt has been seen or launch has
        // finished.
        for (int i = 0; i < 50 && messages.isEmpty() && !second.isDone(); i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && !before.contains(w)) {
                    // Each new prompt's title is recorded and the prompt is disposed, so handling
                    // of the OK can continue.
                    messages.add(((Dialog) w).getTitle());
                    SwingUtilities.invokeLater(w::dispose);
                }
        // Read before disposal: after the failed store, the dialog must still be showing.
        boolean open = dialog.isShowing();
        SwingUtilities.invokeAndWait(dialog::dispose);
        // Exactly one new prompt is expected, titled with the input-error resource string.
        assertEquals(List.of(DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE")), messages);
        assertTrue("dialog still open", open);
        // Once the dialog is disposed, launch returns; it must return false, and the editor must
        // hold no template id.
        assertFalse("not taken as saved", second.get());
        assertNull(edited.getTemplateId());
    }

    /** Launches the template dialog as the editor does, on the event thread. */
    private static FutureTask<Boolean> launch(NotificationTemplateEditor editor, DfEditorWorkflowProcess process, String id)
    {
        // Running launch inside a FutureTask posted with invokeLater gives the test the return
        // value through get() without making the event thread wait for the test.
        FutureTask<Boolean> launched = new FutureTask<>(() -> editor.launch(DfWorkflowEditor.s_mainFrame, process, id, false));
        SwingUtilities.invokeLater(launched);
        return launched;
    }

    /** The showing dialog that holds a template's panel. */
    private static Dialog shownDialog() throws Exception
    {
        // Up to 100 polls at 100 ms; returns the window ancestor of the first showing
        // NotificationRootPanel, cast to Dialog.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                for (NotificationRootPanel p : RunningEditor.all(w, NotificationRootPanel.class))
                    if (p.isShowing())
                        return (Dialog) SwingUtilities.getWindowAncestor(p);
        throw new AssertionError("no template dialog");
    }

    private static AbstractButton okButton(Dialog dialog)
    {
        // The OK button is matched by its component name rather than its label; the method returns
        // null if no button has that name.
        for (AbstractButton b : RunningEditor.all(dialog, AbstractButton.class))
            if ("okButton".equals(b.getName()))
                return b;
        return null;
    }
}
