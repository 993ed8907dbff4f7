/*
 * Checks timers edited on the Timers tab of the activity and group inspectors, and the timer
 * rebuild in TimerUtil, against the activity model. The GUI tests start the editor, place
 * activities through the process model on the event thread and reach into the panel's fields
 * directly. They then close the inspector with OK to commit or with Cancel to discard.
 * completeTaskTimerKeepsEveryUpdate needs no editor: it builds a process with ModelFactory, reads
 * the timer back into a config model and writes it again.
 */
package com.seldevia.bpd.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.common.TimerUtil;
import com.seldevia.bpd.editor.ActPerformerType;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.OptionPane;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.TimerActionNotificationHandler;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.SendNotificationAction;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.TimerType;
import com.seldevia.bpm.model.activity.UpdateProcessDataAction;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.workflow.editor.DfUIData;

/**
 * A timer added on the activity inspector's Timers tab, moved to another event, whose
 * notification recipient is picked from a group of the seeded repository, reaches the activity and
 * is shown again.
 */
public class TimersPanelTest
{
    @Test
    public void timerNotificationRecipientReachesTheModel() throws Exception
    {
        // Each GUI test starts the editor itself; the one-element array lets the event-thread
        // lambda hand the new activity back.
        DfWorkflowEditor editor = RunningEditor.start();
        DfActivityUI[] act = new DfActivityUI[1];
        SwingUtilities.invokeAndWait(() -> {
            // The activity is placed at a fixed point with the palette's activity icon and a
            // manual performer, then selected so that the inspector shows it.
            DfUIData data = new DfUIData(new Point(300, 450), editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
            act[0] = editor.getProcessModel().addNewActivity("Remind", true, data, ActPerformerType.MANUAL);
            editor.getCurrentViewer().selectOnlyObject(act[0], null);
            editor.getActivityEditor().showObjectEditor();
        });
        DfActivityEditor inspector = editor.getActivityEditor();
        // The panel is looked up by class name among the inspector's panels, and its fields are
        // then used directly from this same package.
        TimersPanel timers = (TimersPanel) inspector.getPanelByClassName(TimersPanel.class.getName());
        SwingUtilities.invokeAndWait(() -> {
            timers.m_addBtn.doClick();
            timers.m_eventCombo.setSelectedIndex(1);  // the activity not completed in time
            // Two hours, which the model stores as a duration of 120, checked below.
            timers.m_hourTextF.setText("2");
            // another row selected, then this one again: the hours typed stay
            timers.m_table.setRowSelectionInterval(0, 0);
            timers.m_table.setRowSelectionInterval(1, 1);
            // Selects the notification action; when more than one item is a notification handler,
            // the last one wins.
            for (int i = 0; i < timers.m_actionCombo.getItemCount(); i++)
                if (timers.m_actionCombo.getItemAt(i) instanceof TimerActionNotificationHandler)
                    timers.m_actionCombo.setSelectedIndex(i);
        });
        // Checked after the row switch, so the typed hours must have survived it.
        assertEquals("2", timers.m_hourTextF.getText());

        // the recipient chooser (modal): user "demo" of the group list's "all users"
        SwingUtilities.invokeLater(timers.m_notificationPanel.m_performerBtn::doClick);
        // The chooser is the showing window that holds a DfMultUserGroupPanel, polled about every
        // 100 ms up to 100 times. Its button was pressed with invokeLater because the chooser
        // would hold the event thread.
        Window chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !RunningEditor.all(w, DfMultUserGroupPanel.class).isEmpty())
                    chooser = w;
            Thread.sleep(100);
        }
        // Copied to an effectively final local so the lambda below can use it.
        Window recipients = chooser;
        SwingUtilities.invokeAndWait(() -> {
            // ALL_USERS_LABEL is set on every list, which changes only the lists that hold it.
            // Then demo is picked in usersList, moved over with the add-arrow button and
            // confirmed.
            for (JList list : RunningEditor.all(recipients, JList.class))
                list.setSelectedValue(UserGroupInfoMgr.ALL_USERS_LABEL, false);
            for (JList list : RunningEditor.all(recipients, JList.class))
                if ("usersList".equals(list.getName()))
                    list.setSelectedValue("demo", false);
            RunningEditor.find(recipients, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_ADD_ARROW_BUTTON")).doClick();
            RunningEditor.find(recipients, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
        });
        // OK in the inspector writes the panel's state to the activity model read below.
        SwingUtilities.invokeAndWait(() -> RunningEditor.find(inspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick());

        Activity activity = act[0].getNewModel();
        assertEquals(1, activity.getTimers().size());
        TimerEvent timer = activity.getTimers().get(0);
        assertEquals(TimerType.POST_TIMER, timer.getTimerType());
        // The typed hours become minutes: 2 × 60 = 120.
        assertEquals(120, timer.getDuration());
        assertTrue(timer.getAction().get(0) instanceof SendNotificationAction);
        // Exactly one user, the one picked in the chooser.
        assertEquals(1, ((SendNotificationAction) timer.getAction().get(0)).getUsers().size());

        // reopened: the timer's action row shows the recipient again
        SwingUtilities.invokeAndWait(() -> {
            // Reopening the inspector reloads the panel from the model; row 1 is selected again so
            // that the action row's recipients show.
            editor.getCurrentViewer().selectOnlyObject(act[0], null);
            inspector.showObjectEditor();
            timers.m_table.setRowSelectionInterval(1, 1);
        });
        // The recipient is shown in single quotes.
        assertEquals("'demo'", timers.m_notificationPanel.m_recipientsTextF.getText());
        // Cancel closes the reopened inspector without touching the model.
        SwingUtilities.invokeAndWait(() -> RunningEditor.find(inspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")).doClick());
    }

    /** A complete-task timer that updates two data items keeps both updates when its actions are rebuilt. */
    @Test
    public void completeTaskTimerKeepsEveryUpdate() throws Exception
    {
        // Built in memory: a manual activity with one post timer of duration 60, whose actions are
        // a complete-task event action and two data updates.
        ModelFactory f = ModelFactory.INSTANCE;
        Process p = f.createProcess();
        Activity a = f.createManualActivity(p, "Late");
        TimerEvent timer = f.createTimerEvent("late", 60, TimerType.POST_TIMER);
        timer.getAction().add(f.createEventAction(new TimerCompleteTaskModuleConfigModel().getModuleName()));
        // Each update targets a distinct data leaf, so a rebuild that kept only one of them would
        // show a count of 1.
        for (String item : new String[] { "order.status", "order.owner" }) {
            UpdateProcessDataAction update = f.createUpdateProcessDataAction();
            update.setDataLeafNode(NewModelUtils.constructDataLeafNode(item));
            update.setNewValue("x");
            timer.getAction().add(update);
        }
        a.getTimers().add(timer);
        ActivityAdapter adapter = new ActivityAdapter(a);

        // Reads the timer back as its first post-timer config model, then clears the timers so
        // that addPostTimer's rebuild leaves exactly one timer to inspect.
        TimerModuleConfigModel model = TimerUtil.getPostTimerConfigModelList(adapter).get(0);
        a.getTimers().clear();
        TimerUtil.addPostTimer(adapter, 60, model, "late", false);

        int updates = 0;
        // Counts only the update actions among the rebuilt timer's actions; the complete-task
        // action is not counted.
        for (Object action : a.getTimers().get(0).getAction())
            if (action instanceof UpdateProcessDataAction)
                updates++;
        assertEquals(2, updates);
    }

    @Test
    public void timerSettingsStayWhenMovedToAnotherEvent() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfActivityUI[] act = new DfActivityUI[1];
        // Holds the row's module config from before and after the event change.
        Object[] cfg = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            DfUIData data = new DfUIData(new Point(350, 450), editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
            act[0] = editor.getProcessModel().addNewActivity("Move", true, data, ActPerformerType.MANUAL);
            editor.getCurrentViewer().selectOnlyObject(act[0], null);
            editor.getActivityEditor().showObjectEditor();
            TimersPanel timers = (TimersPanel) editor.getActivityEditor().getPanelByClassName(TimersPanel.class.getName());
            timers.m_addBtn.doClick();
            // the row's configured action settings (module config) before the move
            cfg[0] = timers.m_tableModel.getValueAt(timers.m_table.getSelectedRow(), timers.MODULECONFIG_COL);
            timers.m_eventCombo.setSelectedIndex(1);  // moved: the activity not completed in time
            cfg[1] = timers.m_tableModel.getValueAt(timers.m_table.getSelectedRow(), timers.MODULECONFIG_COL);
        });
        // closed without saving: Cancel, then No in the unsaved-changes question
        SwingUtilities.invokeLater(RunningEditor.find(editor.getActivityEditor().getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"))::doClick);
        // Cancel was posted with invokeLater because the unsaved-changes question would hold the
        // event thread. This loop waits for an OptionPane and presses No, waiting about ten
        // seconds at most. Setting i to 100 ends the outer loop once the window scan finishes.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof OptionPane) {
                    Window question = w;
                    SwingUtilities.invokeAndWait(() -> RunningEditor.find(question, AbstractButton.class, OptionPane.NO_VALUE).doClick());
                    i = 100;
                }
        }
        // Identity, not equality: the move must keep the very same config object, and that object
        // must exist.
        assertTrue(cfg[0] != null && cfg[0] == cfg[1]);
    }

    /** A group's timer actions offer no all or incomplete performers, outside pre-timer mode too. */
    @Test
    public void groupTimerRecipientsLeaveOutAllAndIncompletePerformers() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // An array holder, so the panel found on the event thread can be used after invokeAndWait
        // returns.
        TimersPanel[] timers = new TimersPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            DfActivityUI[] acts = new DfActivityUI[2];
            for (int i = 0; i < 2; i++) {
                // Two activities 150 pixels apart, so that both can be selected and grouped.
                DfUIData data = new DfUIData(new Point(300 + 150 * i, 650), editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
                acts[i] = editor.getProcessModel().addNewActivity("Grouped" + i, true, data, ActPerformerType.MANUAL);
            }
            editor.getCurrentViewer().unselectAll();
            acts[0].setSelected(true);
            acts[1].setSelected(true);
            // Groups the two selected activities; the group is then selected and its own
            // inspector, with its own Timers panel, is opened.
            editor.getCurrentViewer().groupSelection();
            editor.getCurrentViewer().selectOnlyObject(acts[0].getGroup(), null);
            editor.getGroupEditor().showObjectEditor();
            timers[0] = (TimersPanel) editor.getGroupEditor().getPanelByClassName(TimersPanel.class.getName());
        });
        // Pre-timer mode is switched off directly on both action panels, so the check covers the
        // path outside pre-timer mode.
        timers[0].m_runMethodPanel.m_preTimerMode = false;
        timers[0].m_startWFPanel.m_preTimerMode = false;
        // Only SUPERVISOR may remain in either list.
        assertEquals(Arrays.asList("SUPERVISOR"), timers[0].m_runMethodPanel.allowableSpecialPerformers());
        assertEquals(Arrays.asList("SUPERVISOR"), timers[0].m_startWFPanel.allowableSpecialPerformers());
        // Cancel discards the group inspector's edits.
        SwingUtilities.invokeAndWait(() -> RunningEditor.find(editor.getGroupEditor().getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")).doClick());
    }
}
