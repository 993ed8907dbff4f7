/*
 * Drives the running editor's debugger end to end on a process Start -> RrManual -> RrAuto -> End
 * with a breakpoint on RrAuto. The test starts a debug run, waits until RrAuto has a context,
 * clicks Step Into, then Stop and Rerun, and asserts that the new run, seen through a changed
 * workflow id, again reaches RrAuto. Model edits and button clicks go through the Swing event
 * thread, while the test thread polls in 100 ms steps under bounded counters. The helpers find
 * buttons by component name, the start dialog's button in any showing JDialog and the debug
 * buttons in the main frame.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.workflow.editor.DfUIData;

/**
 * After Step Into and Stop, the panel's Rerun starts a clean run that stops only at the
 * breakpoint, not at the manual activity before it.
 */
public class DebugRerunTest
{
    @Test
    public void rerunAfterStepIntoStopsOnlyAtTheBreakpoint() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // invokeAndWait makes the process and its links exist before the debug action below is
        // posted.
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            DfActivityUI manual = add(editor, process, "RrManual", 150, false);
            DfActivityUI auto = add(editor, process, "RrAuto", 250, true);
            process.linkNewActivities(process.getStartActivityUI(), manual, 0, new DfUIData(0, 1, 0));
            process.linkNewActivities(manual, auto, 0, new DfUIData(0, 1, 0));
            process.linkNewActivities(auto, process.getEndActivityUI(), 0, new DfUIData(0, 1, 0));
            // Breakpoints are keyed by activity name, so this must match the name given to the
            // automatic activity.
            process.getBreakPoints().add("RrAuto");
        });
        // Posted with invokeLater so this thread stays free to find and press the start dialog's
        // button in clickStart.
        SwingUtilities.invokeLater(() -> editor.actionPerformed(
                new java.awt.event.ActionEvent(editor, 0, DfWorkflowEditor.ACTION_COMMAND_START_DEBUG_PROCESS)));
        clickStart();
        DfWorkflowDebugger debugger = null;
        // The sleep sits in the loop update and runs after each check; if debug mode never starts,
        // debugger may still be null and the next line throws.
        for (int i = 0; i < 100 && (debugger == null || !debugger.isDebugMode()); i++, Thread.sleep(100))
            debugger = editor.getCurrentDebugger();
        DfWorkflowDebugManager manager = debugger.getDebugManager();
        AbstractButton stepInto = null;
        // Waits up to 150 polls for Step Into to be enabled and for RrAuto to have a debug
        // context; button() may return null on a poll, which only keeps the loop going.
        for (int i = 0; i < 150 && !(stepInto != null && stepInto.isEnabled() && manager.getContextForActivity("RrAuto") != null); i++, Thread.sleep(100))
            stepInto = button("stepIntoButton");
        SwingUtilities.invokeAndWait(stepInto::doClick);
        Thread.sleep(1000);
        // Recorded so the wait below can tell when Rerun has started a different workflow.
        String firstRun = debugger.getCurrentWorkflowId();
        SwingUtilities.invokeAndWait(button("stopDebugButton")::doClick);
        // invokeLater again, because Rerun brings up the start dialog that clickStart presses.
        SwingUtilities.invokeLater(button("rerunDebugButton")::doClick);
        clickStart();
        for (int i = 0; i < 100 && (debugger.getCurrentWorkflowId() == null || debugger.getCurrentWorkflowId().equals(firstRun)); i++)
            Thread.sleep(100);
        for (int i = 0; i < 100 && manager.getContextForActivity("RrAuto") == null; i++)
            Thread.sleep(100);
        assertNotNull("the rerun went past the manual activity to the breakpoint", manager.getContextForActivity("RrAuto"));
        final DfWorkflowDebugger done = debugger;
        // Leaves debug mode on the event thread once the assertion has passed.
        SwingUtilities.invokeAndWait(done::exitDebugModeAction);
    }

    /**
     * Scans the showing dialogs for a button named startWFBtn, polling up to 100 times; if several
     * match, the last one found is clicked.
     */
    private static void clickStart() throws Exception
    {
        AbstractButton start = null;
        for (int i = 0; i < 100 && start == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    for (AbstractButton b : RunningEditor.all((Container) w, AbstractButton.class))
                        if ("startWFBtn".equals(b.getName()))
                            start = b;
        assertNotNull("start dialog", start);
        SwingUtilities.invokeLater(start::doClick);
    }

    private static AbstractButton button(String name)
    {
        for (AbstractButton b : RunningEditor.all(DfWorkflowEditor.s_mainFrame, AbstractButton.class))
            if (name.equals(b.getName()))
                return b;
        // Null when the main frame has no button of this name, which callers treat as "not yet
        // there" and poll again.
        return null;
    }

    private static DfActivityUI add(DfWorkflowEditor editor, DfEditorWorkflowProcess process, String name, int x, boolean auto)
    {
        // The icon path follows the performer type, so automatic and manual activities get their
        // own palette image, placed at (x, 150).
        String image = auto ? "palette/auto_activity.gif" : "palette/activity.gif";
        DfUIData data = new DfUIData(new Point(x, 150), editor.loadImage(image).getImage(), image);
        return process.addNewActivity(name, true, data, auto ? ActPerformerType.AUTO : ActPerformerType.MANUAL);
    }
}
