/*
 * Exercises the activity and flow inspectors of one editor, which is started once for the class
 * and shared by every test, so anything a test adds stays in the process unless that test removes
 * it. Model and panel changes run on the event thread through invokeAndWait. Windows that would
 * hold up the click that opens them, such as the performer wizard and message prompts, are opened
 * with invokeLater and then found by polling from the test thread. The main test builds a small
 * process with addActivity and link, sets values through panel fields, checks the Activity model,
 * saves, reopens and checks what was stored. The other tests cover the Form Designer message, a
 * definition that does not parse, and a condition round trip.
 */
package com.seldevia.bpd.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.ActPerformerType;
import com.seldevia.bpd.editor.ConditionStatementBuilder;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfLinkEditor;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.OptionPane;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;

/**
 * The activity inspector's performer, trigger and transition panels write what the user
 * picks into the activity model; the display tab's label and the flow inspector's label are shown
 * again, and the activity has its repository id, once the process is saved and opened again;
 * the form panel's Form Designer button says when no forms designer starts; the conditional
 * performer's condition builder keeps a condition on the last completed work item.
 * Runs the editor as started from the command line, logged in to the seeded repository.
 */
public class DfActivityEditorPanelsTest
{
    /**
     * Shared by all tests and assigned once in startEditor.
     */
    private static DfWorkflowEditor editor;

    @BeforeClass
    public static void startEditor() throws Exception
    {
        editor = RunningEditor.start();
    }

    @Test
    public void performerTriggerAndTransitionReachTheModel() throws Exception
    {
        DfActivityUI[] acts = new DfActivityUI[3];
        DfLinkUI[] flow = new DfLinkUI[1];
        SwingUtilities.invokeAndWait(() -> {
            DfEditorWorkflowProcess process = editor.getProcessModel();
            // Review ends up with two outgoing flows, to Approve and Reject, and two incoming
            // ones, from the start activity and back from Approve; the trigger and transition
            // checks below depend on these counts.
            acts[0] = addActivity(process, "Review", 300, 200);
            acts[1] = addActivity(process, "Approve", 550, 100);
            acts[2] = addActivity(process, "Reject", 550, 300);
            flow[0] = link(process, acts[0], acts[1]);
            link(process, acts[0], acts[2]);
            link(process, process.getStartActivityUI(), acts[0]);
            link(process, acts[1], acts[0]);
            // Selecting only Review and showing the inspector makes the panels below edit that
            // activity.
            editor.getCurrentViewer().selectOnlyObject(acts[0], null);
            editor.getActivityEditor().showObjectEditor();
        });
        DfActivityEditor inspector = editor.getActivityEditor();

        // Performer: the wizard (modal) picks the user "demo"
        DfPerformerPanel performerPanel = (DfPerformerPanel) inspector.getPanelByClassName(DfPerformerPanel.class.getName());
        // The click is queued rather than run in place, so the test thread stays free to drive the
        // wizard while the click is still being handled.
        SwingUtilities.invokeLater(performerPanel.m_performerBtn::doClick);
        // Waits up to ten seconds; the null checks come first so the loop condition does not fail
        // while the wizard and its button are still being created.
        for (int i = 0; i < 100 && (performerPanel.m_performerWizard == null || performerPanel.m_performerWizard.m_nextBtn == null || !performerPanel.m_performerWizard.m_nextBtn.isShowing()); i++)
            Thread.sleep(100);
        DfPerformerInfoWizard wizard = performerPanel.m_performerWizard;
        // The wizard's window is reached through its Next button and used later to wait until it
        // closes.
        Window wizardWindow = SwingUtilities.getWindowAncestor(wizard.m_nextBtn);
        SwingUtilities.invokeAndWait(() -> {
            // The user performer type is selected by matching its localized name against the items
            // of each showing combo.
            String user = DfPerformerModel.getPerformerTypeNames()[DfPerformerModel.USER_INDEX];
            for (JComboBox cb : RunningEditor.all(wizardWindow, JComboBox.class))
                if (cb.isShowing())
                    for (int i = 0; i < cb.getItemCount(); i++)
                        if (user.equals(String.valueOf(cb.getItemAt(i))))
                            cb.setSelectedIndex(i);
            wizard.m_nextBtn.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            for (JList list : RunningEditor.all(wizard.getUserGroupPanel(), JList.class))
                list.setSelectedValue(DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL"), false);
            for (JList list : RunningEditor.all(wizard.getUserGroupPanel(), JList.class))
                list.setSelectedValue("demo", false);
            wizard.m_nextBtn.doClick();  // Finish
        });
        // Waits up to five seconds for the wizard window to close after Finish.
        for (int i = 0; i < 50 && wizardWindow.isShowing(); i++)
            Thread.sleep(100);

        SwingUtilities.invokeAndWait(() -> {
            // Trigger: one of the two input flows (the count the panel offers), and the event "evt1"
            DfTriggerPanel trigger = (DfTriggerPanel) inspector.getPanelByClassName(DfTriggerPanel.class.getName());
            // With Review's two incoming flows, the threshold field must read 1, which reaches the
            // model as getNumOfInputFlows.
            trigger.m_specificRadio.doClick();
            assertEquals("1", trigger.m_thresholdTextF.getText());
            trigger.m_eventCheck.doClick();
            trigger.m_eventTextF.setText("evt1");
            // Transition: let the performer choose the next activities
            DfTransitionPanel transition = (DfTransitionPanel) inspector.getPanelByClassName(DfTransitionPanel.class.getName());
            // Choosing the manual entry makes the transition one the performer picks, checked
            // below as PerformerChoosenTransition.
            transition.m_typeCombo.setSelectedItem(transition.m_manualString);
            // OK, found by its localized label in the inspector window, applies the panels to the
            // activity.
            RunningEditor.find(inspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
        });

        Activity activity = acts[0].getNewModel();
        // These values are read back from the model, not the panels: the user names from the
        // performer config, the trigger settings and the transition type.
        assertEquals(Arrays.asList("demo"), PerformerUtil.getUserNames(activity.getPerformerConfig()));
        assertEquals(1, activity.getTrigger().getNumOfInputFlows());
        assertEquals("evt1", activity.getTrigger().getExpectedEventName());
        assertTrue(activity.getTransition() instanceof PerformerChoosenTransition);
        // Two selectable activities, matching Review's two outgoing flows.
        assertEquals(2, ((PerformerChoosenTransition) activity.getTransition()).getMaxNumOfSelectableActivities());

        // Display: the performer's name as label; the flow inspector: the flow to Approve labelled
        SwingUtilities.invokeAndWait(() -> {
            editor.getCurrentViewer().selectOnlyObject(acts[0], null);
            inspector.showObjectEditor();
            ((DfActivityShowLabelPanel) inspector.getPanelByClassName(DfActivityShowLabelPanel.class.getName())).m_showPerformerRadio.doClick();
            RunningEditor.find(inspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
            // Selecting the flow from Review to Approve lets the link inspector edit its label.
            editor.getCurrentViewer().selectOnlyObject(flow[0], null);
            DfLinkEditor flowInspector = editor.getLinkEditor();
            flowInspector.showObjectEditor();
            DfLinkShowLabelPanel label = (DfLinkShowLabelPanel) flowInspector.getPanelByClassName(DfLinkShowLabelPanel.class.getName());
            label.m_showLabelCheck.doClick();
            label.m_labelTF.setText("Label");
            RunningEditor.find(flowInspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick();
        });

        // saved, then opened again: the activity has its repository id, both labels show
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        // nanoTime % 100000 keeps the name short and varies it between runs; a nanoTime ending in
        // 1234567 gives "Inspector 34567".
        SwingUtilities.invokeAndWait(() -> editor.saveAs("/dmadmin", "Inspector " + System.nanoTime() % 100000, false, false));
        // Polls for up to ten seconds until the process has a storage id and is no longer marked
        // as modified, meaning the save has finished.
        for (int i = 0; i < 100 && (process.getNewProcess().getStorageId() == null || process.isModified()); i++)
            Thread.sleep(100);
        String id = process.getNewProcess().getStorageId();
        SwingUtilities.invokeAndWait(() -> {
            // The tab is closed and the process reopened by id, so the checks below read what was
            // stored rather than the model still in memory.
            editor.closeTabforEditorProcess(process);
            editor.open(id, false, false, false, true);
        });
        DfEditorWorkflowProcess opened = editor.getCurrentProcessModel();
        // Activities are looked up by name in the reopened process; getPartner leads from the
        // model object to its UI figure, whose label settings are then checked.
        Activity review = opened.getNewProcess().getActivity("Review");
        assertNotNull(review.getStorageId());
        assertTrue(((DfActivityUI) opened.getWorkflowObjectFromActivity(review).getPartner()).getShowPerformerLabel());
        SequenceFlow toApprove = null;
        // The flow to Approve is picked out of Review's outgoing flows by its target's name.
        for (SequenceFlow f : review.getDestFlows())
            if (f.getTo().getName().equals("Approve"))
                toApprove = f;
        DfLinkUI shown = (DfLinkUI) opened.getWorkflowObjectFromFlow(toApprove).getPartner();
        assertTrue(shown.getShowLabel());
        assertEquals("Label", shown.getLabel());
    }

    /** Form Designer... with no forms designer here, and no help address given, says it could not start one. */
    @Test
    public void formDesignerButtonSaysWhenNoDesignerStarts() throws Exception
    {
        DfActivityUI[] act = new DfActivityUI[1];
        SwingUtilities.invokeAndWait(() -> {
            // The suffix keeps this name different from activities that earlier tests left in the
            // shared process.
            act[0] = addActivity(editor.getProcessModel(), "Form" + System.nanoTime() % 100000, 300, 450);
            editor.getCurrentViewer().selectOnlyObject(act[0], null);
            editor.getActivityEditor().showObjectEditor();
        });
        Window inspector = editor.getActivityEditor().getWindow();
        // Queued, so the test thread can look for the message while the click is still being
        // handled.
        SwingUtilities.invokeLater(RunningEditor.find(inspector, AbstractButton.class, "Form Designer...")::doClick);
        String message = DfWorkflowEditor.getResourceString("DF_WF_INVOKE_FORMS_BUILDER_ERR_MSG");
        Window shown = null;
        // Up to 50 polls at 100 ms for a showing window, other than the inspector, that holds a
        // label with exactly the localized error text.
        for (int i = 0; i < 50 && shown == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w != inspector && RunningEditor.all(w, JLabel.class).stream().anyMatch(l -> message.equals(l.getText())))
                    shown = w;
        // The finally block dismisses the message, cancels the inspector and removes the activity
        // even when the assertion fails, so later tests sharing the editor do not meet them.
        try {
            assertNotNull("no message that the form designer could not start", shown);
        } finally {
            if (shown != null)
                SwingUtilities.invokeAndWait(RunningEditor.find(shown, AbstractButton.class, OptionPane.OK_VALUE)::doClick);
            SwingUtilities.invokeAndWait(() -> {
                RunningEditor.find(inspector, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")).doClick();
                editor.getProcessModel().removeActivity(act[0].getNewModel());
            });
        }
    }

    /** A manual activity's definition edited into text that does not parse is refused, not dropped on save. */
    @Test
    public void brokenDefinitionIsRefused() throws Exception
    {
        ActivityDefinitionPanel[] panel = new ActivityDefinitionPanel[1];
        DfActivityUI[] act = new DfActivityUI[1];
        SwingUtilities.invokeAndWait(() -> {
            act[0] = addActivity(editor.getProcessModel(), "Define", 300, 550);
            editor.getCurrentViewer().selectOnlyObject(act[0], null);
            editor.getActivityEditor().showObjectEditor();
            // A new ActivityDefinitionPanel for the activity editor, whose XML text is replaced
            // with an unclosed fragment that cannot be parsed.
            panel[0] = new ActivityDefinitionPanel(editor.getActivityEditor());
            panel[0].m_xmlContainer.setText("<activity><version>");
        });
        // Starts as true, so the assertion below fails unless validateBeforeSave runs and returns
        // false.
        boolean[] valid = { true };
        CountDownLatch done = new CountDownLatch(1);
        // Queued on the event thread so the test thread can answer any prompt that validation
        // raises; the latch drops to zero once the call has returned.
        SwingUtilities.invokeLater(() -> {
            valid[0] = panel[0].validateBeforeSave();
            done.countDown();
        });
        // While the test waits, up to 50 rounds of 100 ms, every showing OptionPane is answered
        // with OK so that validation can finish.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof OptionPane)
                    SwingUtilities.invokeAndWait(RunningEditor.find(w, AbstractButton.class, OptionPane.OK_VALUE)::doClick);
        }
        // await returns false if validation has not finished within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(valid[0]);
        SwingUtilities.invokeAndWait(() -> {
            RunningEditor.find(editor.getActivityEditor().getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")).doClick();
            editor.getProcessModel().removeActivity(act[0].getNewModel());
        });
    }

    /** A condition on the last completed work item is loaded as one and built again unchanged, not turned into one on the workflow. */
    @Test
    public void conditionOnLastWorkItemIsKept() throws Exception
    {
        // A condition on a dmi_workitem attribute; passing it through setCondition and then
        // getQueryStatement must give back the same text.
        String condition = "dmi_workitem.r_performer_name = \"demo\"";
        String[] built = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ConditionStatementBuilder builder = new ConditionStatementBuilder(editor.getActivityEditor());
            builder.setCondition(condition);
            built[0] = builder.getQueryStatement();
        });
        assertEquals(condition, built[0]);
    }

    /**
     * Adds a manual activity at (x, y) with the palette's activity image; every caller runs it on
     * the event thread.
     */
    private static DfActivityUI addActivity(DfEditorWorkflowProcess process, String name, int x, int y)
    {
        DfUIData data = new DfUIData(new Point(x, y), editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
        return process.addNewActivity(name, true, data, ActPerformerType.MANUAL);
    }

    private static DfLinkUI link(DfEditorWorkflowProcess process, DfActivityUI from, DfActivityUI to)
    {
        // Each end of the flow uses the connector nearest to the centre of the other activity.
        int src = from.getClosestConnector(new Point((int) to.getCenterX(), (int) to.getCenterY()));
        int dest = to.getClosestConnector(new Point((int) from.getCenterX(), (int) from.getCenterY()));
        DfLinkUI link = process.linkNewActivities(from, to, 0, new DfUIData(src, dest, 0));
        // A null link fails the test immediately, at the call that made it.
        assertNotNull(link);
        return link;
    }
}
