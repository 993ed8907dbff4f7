/*
 * Each test draws a new process on the event thread with the helpers from DfWorkflowViewerTest.
 * Most then call saveAndOpen, which saves under a fresh name in /dmadmin, waits for the storage
 * id, closes the tab and reopens the process by that id. The reopened model is then checked for
 * several things: flow label fonts, activity types after copy and paste, note and group counts
 * after pasting, spacing of a collapsed group once expanded, an emptied group, a member name with
 * a comma, and a typed image scale. One editor, started before the class runs, serves every test.
 */
package com.seldevia.bpd.editor;

import static com.seldevia.bpd.editor.DfWorkflowViewerTest.addActivity;
import static com.seldevia.bpd.editor.DfWorkflowViewerTest.link;
import static com.seldevia.bpd.editor.DfWorkflowViewerTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.process.Process;

/**
 * A drawing saved and opened again: a new flow's label font stays one the flow inspector lists,
 * a pasted copy of the last activity has no flow to the end, a sub-process saved collapsed
 * puts its activities back in place when expanded, and one ungrouped after opening stays empty.
 */
public class SavedDrawingTest
{
    private static DfWorkflowEditor editor;

    @BeforeClass
    public static void startEditor() throws Exception
    {
        editor = RunningEditor.start();
    }

    @Test
    public void newFlowKeepsAListedFont() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            link(process, process.getStartActivityUI(), addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL));
        });
        Process opened = saveAndOpen().getNewProcess();
        assertEquals(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"),
            opened.getFlows().get(0).getUiinfo().getLabelStyle().getFontName());
    }

    @Test
    public void pastedLastActivityIsAStep() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            // An automatic activity linked straight to the end, so the copied activity is one that
            // had a flow to the end.
            DfActivityUI last = addActivity(process, 200, "palette/auto_activity.gif", ActPerformerType.AUTO);
            link(process, last, process.getEndActivityUI());
            editor.getCurrentViewer().unselectAll();
            last.setSelected(true);
            // Copy and paste run in the same event-thread task, so the model read below already
            // holds the pasted activity.
            editor.copy();
            editor.paste();
        });
        // Read after invokeAndWait returns, so every change the paste made to the model is in
        // place.
        List<Activity> activities = editor.getCurrentProcessModel().getNewProcess().getActivities();
        assertEquals(ActivityType.END, activities.get(1).getActivityType());
        assertEquals(ActivityType.STEP, activities.get(2).getActivityType());
    }

    @Test
    public void pastedNoteAndSubProcessComeOnce() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            DfActivityUI act = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            editor.getCurrentViewer().unselectAll();
            act.setSelected(true);
            // Grouping the single activity gives it a group, which act.getGroup() selects below.
            editor.getCurrentViewer().groupSelection();
            DfNoteData data = new DfNoteData();
            data.point = new java.awt.Point(420, 420);
            data.name = NoteNameGenerator.generateNoteName(process.getNewProcess(), null);
            DfNoteUI note = process.addNewNote(data.name, true, data);
            editor.getCurrentViewer().unselectAll();
            note.setSelected(true);
            // The note and the group are selected together, so one copy holds both; two of each
            // afterwards shows each was pasted exactly once.
            act.getGroup().setSelected(true);
            editor.copy();
            editor.paste();
        });
        Process model = editor.getCurrentProcessModel().getNewProcess();
        assertEquals(2, model.getNotes().size());
        assertEquals(2, model.getActivityGroups().size());
    }

    @Test
    public void collapsedSubProcessExpandsInPlace() throws Exception
    {
        DfActivityUI[] acts = new DfActivityUI[2];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            acts[0] = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            acts[1] = addActivity(process, 350, "palette/activity.gif", ActPerformerType.MANUAL);
            editor.getCurrentViewer().unselectAll();
            acts[0].setSelected(true);
            acts[1].setSelected(true);
            editor.getCurrentViewer().groupSelection();
        });
        // Measured before collapsing; the activities were added at 200 and 350, and the first
        // assertion checks this 150 gap within 1.
        double apart = acts[1].getCenterX() - acts[0].getCenterX();
        SwingUtilities.invokeAndWait(() -> acts[0].getGroup().collapse());
        DfEditorWorkflowProcess opened = saveAndOpen();
        DfActivityUI[] again = new DfActivityUI[2];
        SwingUtilities.invokeAndWait(() -> {
            for (Activity a : opened.getNewProcess().getActivities())
                for (int i = 0; i < 2; i++)
                    if (a.getName().equals(acts[i].getNewModel().getName()))
                        again[i] = (DfActivityUI) opened.getWorkflowObjectFromActivity(a).getPartner();
            again[0].getGroup().expand();
        });
        assertEquals(150, apart, 1);
        assertEquals(apart, again[1].getCenterX() - again[0].getCenterX(), 1);
    }

    @Test
    public void ungroupedAfterOpenStaysOut() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            DfActivityUI act = addActivity(process, 200, "palette/activity.gif", ActPerformerType.MANUAL);
            editor.getCurrentViewer().unselectAll();
            act.setSelected(true);
            editor.getCurrentViewer().groupSelection();
        });
        DfEditorWorkflowProcess opened = saveAndOpen();
        ActivityGroup group = opened.getNewProcess().getActivityGroups().get(0);
        assertEquals(1, group.getActivities().size());
        SwingUtilities.invokeAndWait(() -> {
            // as Ungroup Sub-process does once confirmed
            ((DfGroupUI) opened.getWorkflowObjectFromActivityGroup(group).getPartner()).ungroupAllComponents();
            // Marking the process modified makes the next save write the ungrouped state, and
            // saveAndOpen waits for that flag to clear.
            opened.setModified(true);
        });
        // The group itself survives the save and open, but with no members.
        assertEquals(0, saveAndOpen().getNewProcess().getActivityGroups().get(0).getActivities().size());
    }

    /** A group whose member has a comma in its name is drawn again after save and open. */
    @Test
    public void groupOfActivityNamedWithCommaOpensAgain() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfActivityUI act = addActivity(editor.getCurrentProcessModel(), 200, "palette/activity.gif", ActPerformerType.MANUAL);
            // The comma must come back whole in the group's member list after the save and open.
            act.getNewModel().setName("Check, approve");
            editor.getCurrentViewer().unselectAll();
            act.setSelected(true);
            editor.getCurrentViewer().groupSelection();
        });
        Process model = editor.getCurrentProcessModel().getNewProcess();
        DfEditorWorkflowProcess opened = saveAndOpen();
        // The same storage id shows that the reopened process is the one just saved; Save As gave
        // the model captured before the save its id.
        assertEquals(model.getStorageId(), opened.getNewProcess().getStorageId());
        ActivityGroup again = opened.getNewProcess().getActivityGroups().get(0);
        // A partner shows the group was drawn again on open, not only kept in the model.
        assertNotNull(opened.getWorkflowObjectFromActivityGroup(again).getPartner());
        assertEquals(List.of("Check, approve"), names(again.getActivities()));
    }

    /** Saves the current process under a new name, closes it and opens it again. */
    private static DfEditorWorkflowProcess saveAndOpen() throws Exception
    {
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        Process model = process.getNewProcess();
        // The last five digits of nanoTime keep repeated runs from reusing a name.
        SwingUtilities.invokeAndWait(() -> editor.saveAs("/dmadmin", "Comma " + System.nanoTime() % 100000, false, false));
        // Waits up to about ten seconds for Save As to give the model a storage id and clear the
        // modified flag.
        for (int i = 0; i < 100 && (model.getStorageId() == null || process.isModified()); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            // Closing and opening in one event-thread task means the current process returned
            // below is the reopened one.
            editor.closeTabforEditorProcess(process);
            editor.open(model.getStorageId(), false, false, false, true);
        });
        return editor.getCurrentProcessModel();
    }

    /** An image size typed into the activity's Display tab is saved as typed. */
    @Test
    public void typedImageSizeIsSaved() throws Exception
    {
        String[] name = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfActivityUI act = addActivity(editor.getCurrentProcessModel(), 200, "palette/activity.gif", ActPerformerType.MANUAL);
            name[0] = act.getNewModel().getName();
            // as the Display tab applies a size of 29
            act.getNewModel().getUiinfo().setImageScale(29);
            act.setImageSize(29, true);
        });
        int saved = 0;
        // Found by name because the reopened activities are new objects.
        for (Activity a : saveAndOpen().getNewProcess().getActivities())
            if (a.getName().equals(name[0]))
                saved = a.getUiinfo().getImageScale();
        assertEquals(29, saved);
    }
}
