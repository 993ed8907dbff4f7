/*
 * Builds a process in which one activity branches to two, links only the first branch to the end,
 * and renames the second; it then links that second branch to the end, which should make the
 * editor ask about moving the end. The test polls for that question by its dialog title, gathers
 * all its label text, answers No, and checks that the text holds the new name.
 */
package com.seldevia.bpd.editor;

import static com.seldevia.bpd.editor.DfWorkflowViewerTest.addActivity;
import static com.seldevia.bpd.editor.DfWorkflowViewerTest.link;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.workflow.editor.DfUIData;

/**
 * A second activity linked to the end: the question about moving the end names that activity
 * as the user renamed it in the activity inspector.
 */
public class EndQuestionTest
{
    @Test
    public void questionNamesTheRenamedSource() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // Filled inside the event-thread lambda, which may only capture effectively final locals,
        // and read later by the linking call.
        DfActivityUI[] acts = new DfActivityUI[2];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            DfActivityUI first = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            acts[0] = addActivity(process, 350, "palette/activity.gif", ActPerformerType.MANUAL);
            acts[1] = addActivity(process, 500, "palette/activity.gif", ActPerformerType.MANUAL);
            link(process, process.getStartActivityUI(), first);
            link(process, first, acts[0]);
            link(process, first, acts[1]);
            link(process, acts[0], process.getEndActivityUI());
            acts[1].getModel().getActivityAdapter().setName("Check");  // as the inspector's OK does
        });
        // Queued with invokeLater because a modal question raised here would hold invokeAndWait
        // until someone answered it, and only this thread is there to answer.
        SwingUtilities.invokeLater(() -> editor.getCurrentProcessModel().linkNewActivities(
            acts[1], editor.getCurrentProcessModel().getEndActivityUI(), 0, new DfUIData(0, 0, 0)));
        String title = DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE");
        // Polls up to 100 times, 100 ms apart, so about ten seconds pass before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    String text = "";
                    for (JLabel l : RunningEditor.all((Container) w, JLabel.class))
                        text += l.getText();
                    // No is queued before the assertion so the dialog closes even when the
                    // assertion fails.
                    SwingUtilities.invokeLater(RunningEditor.find((Container) w, AbstractButton.class, OptionPane.NO_VALUE)::doClick);
                    assertTrue(text, text.contains("Check"));
                    return;
                }
            Thread.sleep(100);
        }
        fail("no question about the end");
    }
}
