/*
 * Exercises the running editor's drawing classes on the event thread, then checks the process
 * model they leave, the components on the canvas and the layout after a save and reopen. One
 * editor is started for the class and shared by all tests, so the drawing tests begin with
 * newProcess. Actions that show a confirmation dialog are queued with invokeLater, and confirm
 * presses the dialog's OK from the test thread. Pointer input comes from a Robot, the right-click
 * helper, or MouseEvents dispatched straight to the viewer.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.loox.jloox.LxComponent;
import com.loox.jloox.LxGraph;
import com.seldevia.bpd.graphics.DfGroup;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;

/**
 * A process drawn through the editor's own classes (File > New > Process, the activity
 * tools, the link tool, group selection, Delete) and the process model it leaves; a right click
 * leaving the note tool; the sub-process drawn again after save and open, and one made on a
 * graph alone.
 */
public class DfWorkflowViewerTest
{
    /**
     * The editor is shared by every test in the class, so state one test leaves, such as open
     * tabs, is seen by the next.
     */
    private static DfWorkflowEditor editor;

    @BeforeClass
    public static void startEditor() throws Exception
    {
        editor = RunningEditor.start();
    }

    @Test
    public void newProcessAddLinkGroupAndDelete() throws Exception
    {
        // The array carries the activity UIs out of the event-thread lambda.
        DfActivityUI[] acts = new DfActivityUI[2];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            acts[0] = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            acts[1] = addActivity(process, 350, "palette/auto_activity.gif", ActPerformerType.AUTO);
            link(process, process.getStartActivityUI(), acts[0]);
            link(process, acts[0], acts[1]);
            link(process, acts[1], process.getEndActivityUI());
            DfWorkflowViewer viewer = editor.getCurrentViewer();
            // Only the two new activities are selected, so the group holds exactly them.
            viewer.unselectAll();
            acts[0].setSelected(true);
            acts[1].setSelected(true);
            viewer.groupSelection();
        });
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        Process model = process.getNewProcess();
        Activity first = acts[0].getNewModel(), second = acts[1].getNewModel();
        String start = DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME");
        // Activity names are built from resource strings as the activity prefix plus a dash plus a
        // counter, so the two new ones end in 1 and 2.
        String prefix = DfWorkflowEditor.getResourceString("DF_WF_ACT_ACTIVITY") + DfWorkflowObject.getResourceString("DF_WF_NAME_DASH");
        assertEquals(prefix + "1", first.getName());
        assertEquals(prefix + "2", second.getName());
        // The model's list holds the start activity and the two new ones in creation order; no
        // name for the end activity is expected in it.
        assertEquals(List.of(start, first.getName(), second.getName()), names(model.getActivities()));
        // Only the flows from start to first and from first to second are expected in the model's
        // flow list.
        assertEquals(List.of(start + ">" + first.getName(), first.getName() + ">" + second.getName()), flows(model));
        assertEquals(1, model.getActivityGroups().size());
        ActivityGroup group = model.getActivityGroups().get(0);
        // The group is named with the sub-process prefix and the number 1.
        assertEquals(DfWorkflowObject.getResourceString("DF_WF_SUB_PROCESS_PREFIX") + "1", group.getName());
        assertEquals(List.of(first.getName(), second.getName()), names(group.getActivities()));
        // Both activity UIs must share the same group object.
        assertSame(acts[1].getGroup(), acts[0].getGroup());

        // Delete the second activity: its flows, its links on the canvas and its membership go
        CountDownLatch deleted = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            editor.getCurrentViewer().unselectAll();
            acts[1].setSelected(true);
        });
        SwingUtilities.invokeLater(() -> {
            editor.getCurrentViewer().deleteSelected();
            deleted.countDown();
        });
        confirm(DfWorkflowEditor.getResourceString("DF_WF_DELETE_SELECTED_TITLE"));
        // The test gives the delete 10 s to finish once OK has been pressed.
        assertTrue("delete finished", deleted.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(start, first.getName()), names(model.getActivities()));
        assertEquals(List.of(start + ">" + first.getName()), flows(model));
        assertEquals(List.of(first.getName()), names(group.getActivities()));
        // The loop walks every canvas component to check that the deleted UI is gone and to count
        // links; only the one from start to first should remain.
        int links = 0;
        for (LxComponent c : editor.getCurrentViewer().getGraph().getComponents()) {
            assertTrue("activity off the canvas", c != acts[1]);
            if (c instanceof DfLinkUI)
                links++;
        }
        assertEquals("links left on the canvas", 1, links);

        // A right click leaves the note tool: a click then adds no note
        DfWorkflowViewer viewer = editor.getCurrentViewer();
        // The note tool button is found by its tooltip resource string, and clicking it selects
        // the note tool.
        for (AbstractButton b : RunningEditor.all(DfWorkflowEditor.s_mainFrame, AbstractButton.class))
            if (DfWorkflowEditor.getResourceString("DF_WF_TB_CRT_WFNOTE_TIP").equals(b.getToolTipText()))
                SwingUtilities.invokeAndWait(b::doClick);
        // The right click is given at (500, 400) in the viewer's own coordinates.
        RunningEditor.rightClick(viewer, 500, 400);
        Point p = new Point(500, 400);
        // The point is converted to screen coordinates because the Robot moves the real pointer.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.convertPointToScreen(p, viewer));
        java.awt.Robot robot = new java.awt.Robot();
        robot.mouseMove(p.x, p.y);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        // waitForIdle plus an empty invokeAndWait make the click's queued events run before the
        // note count is read.
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> { });
        // With the note tool left, the left click must not have added a note.
        assertEquals(0, model.getNotes().size());

        // Saved and opened again, the sub-process is drawn on the same box
        java.awt.geom.Rectangle2D box = acts[0].getGroup().getBounds2D();
        // The name takes System.nanoTime() % 100000, a suffix of at most five digits.
        SwingUtilities.invokeAndWait(() -> editor.saveAs("/dmadmin", "Drawing " + System.nanoTime() % 100000, false, false));
        // The save counts as done once the model has a storage id and the process is no longer
        // modified; the loop waits up to 10 s.
        for (int i = 0; i < 100 && (model.getStorageId() == null || process.isModified()); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            // The tab is closed before the process is opened again by its storage id, so the
            // redrawn group comes from the saved process.
            editor.closeTabforEditorProcess(process);
            editor.open(model.getStorageId(), false, false, false, true);
        });
        DfEditorWorkflowProcess opened = editor.getCurrentProcessModel();
        ActivityGroup again = opened.getNewProcess().getActivityGroups().get(0);
        // The reopened group's UI is reached through the workflow object's partner, and its bounds
        // must match within 1 unit.
        java.awt.geom.Rectangle2D drawn = ((DfGroupUI) opened.getWorkflowObjectFromActivityGroup(again).getPartner()).getBounds2D();
        assertEquals(box.getX(), drawn.getX(), 1);
        assertEquals(box.getY(), drawn.getY(), 1);
        assertEquals(box.getWidth(), drawn.getWidth(), 1);
        assertEquals(box.getHeight(), drawn.getHeight(), 1);
    }

    @Test
    public void subProcessMadeOnAGraphLoadsItsImages() throws Exception
    {
        DfGroup[] group = new DfGroup[1];
        // The group is made on a bare LxGraph with no viewer, at (100, 100) with size 75 x 53, and
        // the width of 75 is read back.
        SwingUtilities.invokeAndWait(() -> group[0] = new DfGroup(new LxGraph(), 100, 100, 75, 53));
        assertEquals(75, group[0].getWidth(), 0);
    }

    /** The pointer passing over a link gives it back its rejected, selected or hilited look. */
    @Test
    public void linkLeftByThePointerKeepsItsLook() throws Exception
    {
        DfLinkUI[] link = new DfLinkUI[1];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            DfActivityUI from = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            DfActivityUI to = addActivity(process, 400, "palette/activity.gif", ActPerformerType.MANUAL);
            // Each side uses the connector closest to the other activity's centre, so the link
            // runs between their facing sides.
            int src = from.getClosestConnector(new Point((int) to.getCenterX(), (int) to.getCenterY()));
            int dest = to.getClosestConnector(new Point((int) from.getCenterX(), (int) from.getCenterY()));
            link[0] = process.linkNewActivities(from, to, 3, new DfUIData(src, dest, 0));
        });
        DfLinkUI rejected = link[0];
        // The link must be red right after it is drawn, before the pointer touches it.
        assertEquals(Color.red, rejected.getLineColor());
        // After the pointer passes over and off, the link keeps red and a thickness of 1.
        pass(rejected);
        assertEquals(Color.red, rejected.getLineColor());
        assertEquals(1.0f, rejected.getLineThickness(), 0.01f);
        // Once selected, a pass must leave it red at a thickness of 2.
        SwingUtilities.invokeAndWait(() -> rejected.setSelected(true));
        pass(rejected);
        assertEquals(Color.red, rejected.getLineColor());
        assertEquals(2.0f, rejected.getLineThickness(), 0.01f);
        // Once hilited, a pass must leave it in the hilite colour.
        SwingUtilities.invokeAndWait(rejected::hilite);
        pass(rejected);
        assertEquals(Hilitable.hiliteColor, rejected.getLineColor());
        // The test closes its own tab so the shared editor does not keep this process open.
        SwingUtilities.invokeAndWait(() -> editor.closeTabforEditorProcess(editor.getCurrentProcessModel()));
    }

    /** Moves the pointer onto the middle of the link's first segment, then off it. */
    private static void pass(DfLinkUI link) throws Exception
    {
        // Takes the midpoint of the link's first segment; for example, path points (200, 150) and
        // (400, 150) give (300, 150). The point is converted from world to screen and sent as a
        // MOUSE_MOVED event, and the link must turn blue while the pointer is over it. A second
        // move 200 px lower then takes the pointer off.
        DfWorkflowViewer viewer = editor.getCurrentViewer();
        SwingUtilities.invokeAndWait(() -> {
            Point2D a = link.getPathPoint(0), b = link.getPathPoint(1);
            Point on = new Point();
            viewer.worldToScreen(new Point((int) ((a.getX() + b.getX()) / 2), (int) ((a.getY() + b.getY()) / 2)), on);
            viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, on.x, on.y, 0, false));
            assertEquals("pointer on the link", Color.blue, link.getLineColor());
            viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, on.x, on.y + 200, 0, false));
        });
    }

    /**
     * Adds an activity at (x, 150) with the given palette image and performer type, named by the
     * generator from the activities already in the process.
     */
    static DfActivityUI addActivity(DfEditorWorkflowProcess process, int x, String image, ActPerformerType type)
    {
        // as the activity tools do on a click at (x, 150)
        DfUIData data = new DfUIData(new Point(x, 150), DfWorkflowEditor.getInstance().loadImage(image).getImage(), image);
        String name = ActivityNameGenerator.generateActivityName(process.getNewProcess(), null);
        return process.addNewActivity(name, true, data, type);
    }

    /**
     * Links two activities through the connectors closest to each other's centres, as in the
     * drawing test, and fails if the link is null.
     */
    static void link(DfEditorWorkflowProcess process, DfActivityUI from, DfActivityUI to)
    {
        int src = from.getClosestConnector(new Point((int) to.getCenterX(), (int) to.getCenterY()));
        int dest = to.getClosestConnector(new Point((int) from.getCenterX(), (int) from.getCenterY()));
        assertNotNull(process.linkNewActivities(from, to, 0, new DfUIData(src, dest, 0)));
    }

    /** Presses OK in the confirmation dialog with this title once it shows. */
    private static void confirm(String title) throws Exception
    {
        // Polls up to 100 times, 100 ms apart, for a showing dialog with this title, queues a
        // click on its OK button and returns at the first match. If no such dialog shows in about
        // 10 s, it throws an AssertionError.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    AbstractButton ok = RunningEditor.find((Container) w, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
                    SwingUtilities.invokeLater(ok::doClick);
                    return;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Returns the activity names in the list's own order, so the order is part of the assertions
     * that use it.
     */
    static List<String> names(List<Activity> activities)
    {
        List<String> names = new ArrayList<>();
        for (Activity a : activities)
            names.add(a.getName());
        return names;
    }

    /**
     * Renders each model flow as "from>to" by activity name, in the model's order.
     */
    private static List<String> flows(Process model)
    {
        List<String> flows = new ArrayList<>();
        for (SequenceFlow f : model.getFlows())
            flows.add(f.getFrom().getName() + ">" + f.getTo().getName());
        return flows;
    }
}
