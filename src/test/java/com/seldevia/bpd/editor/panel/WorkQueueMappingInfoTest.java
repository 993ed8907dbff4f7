/*
 * Builds a work-queue performer through the performer wizard and checks the mapping rule made in
 * its data mapper. wizardAtSkillsMapper makes a fresh process with the VAR variable and an
 * activity, then walks the wizard to the mapper page. copyVariableToLanguage makes the rule by
 * choosing Copy and pressing a source and then a destination tree node. rules flattens rules to a
 * string that is compared against an expected text. A further Next finishes the wizard and
 * closeInspector presses OK; in that order, the rule reaches the activity's performer config.
 */
package com.seldevia.bpd.editor.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.ActPerformerType;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bps.MappingRule;
import com.seldevia.workflow.editor.DfUIData;

/**
 * A mapping rule made in the data mapper (the work queue skills mapping of the performer
 * wizard) between a process variable and a field of the queue's skills message is saved with the
 * activity, shown again when the inspector is reopened, and kept by the saved process.
 */
public class WorkQueueMappingInfoTest
{
    /**
     * The variable's name, used to create the variable, to find its node in the source tree and in
     * the expected rule text.
     */
    private static final String VAR = "language";

    @Test
    public void mappingRuleIsSavedWithTheActivityAndShownAgain() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // The last five digits of System.nanoTime, so the activity name usually differs between
        // runs; after the load, the activity is found by this name.
        String name = "Skills" + System.nanoTime() % 100000;
        DfActivityUI[] act = new DfActivityUI[1];
        DfPerformerInfoWizard wizard = wizardAtSkillsMapper(editor, name, act);
        DataMapperPanel mapper = mapper(SwingUtilities.getWindowAncestor(wizard.m_nextBtn));
        copyVariableToLanguage(mapper);
        // The rules text: the source paths as Arrays.toString gives them, an arrow, then the
        // target path.
        String expected = "[/Process Data/Variables/" + VAR + "] -> /review_queue/Language";
        assertEquals(expected, rules(mapper.getMappingRules()));
        SwingUtilities.invokeAndWait(() -> wizard.m_nextBtn.doClick());  // Finish
        closeInspector(editor);
        Activity activity = act[0].getNewModel();
        // The stored rule is read back as the input-message copy rules of the work-queue service
        // definition in the performer config.
        assertEquals(expected, rules(PerformerUtil.getWQServiceDefinition(activity.getPerformerConfig()).getInputMsgCopyRules()));

        // the inspector again: the mapper shows the rule
        DfPerformerInfoWizard again = openWizard(editor, act[0]);
        Window aw = SwingUtilities.getWindowAncestor(again.m_nextBtn);
        // Two Next presses pass the performer-type and queue pages to reach the mapper again.
        SwingUtilities.invokeAndWait(() -> again.m_nextBtn.doClick());
        SwingUtilities.invokeAndWait(() -> again.m_nextBtn.doClick());
        assertEquals(expected, rules(mapper(aw).getMappingRules()));
        SwingUtilities.invokeAndWait(() -> again.m_nextBtn.doClick());  // Finish
        closeInspector(editor);

        // saved to the repository and read back
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        // Saves under /dmadmin; the loop polls for about ten seconds until the process has a
        // storage id and is no longer modified.
        SwingUtilities.invokeAndWait(() -> editor.saveAs("/dmadmin", "mapping " + name, false, false));
        for (int i = 0; i < 100 && (process.getNewProcess().getStorageId() == null || process.isModified()); i++)
            Thread.sleep(100);
        assertNotNull("saved", process.getNewProcess().getStorageId());
        // A fresh model loaded by storage id, so the check reads what the repository kept.
        Process loaded = ((WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr()).getProcessModel(process.getNewProcess().getStorageId());
        assertEquals(expected, rules(PerformerUtil.getWQServiceDefinition(loaded.getActivity(name).getPerformerConfig()).getInputMsgCopyRules()));
    }

    /** After a rule's function is deleted, pressing its source and target again maps them anew. */
    @Test
    public void ruleCanBeMadeAgainAfterItsFunctionIsDeleted() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfPerformerInfoWizard wizard = wizardAtSkillsMapper(editor, "Deleted" + System.nanoTime() % 100000, new DfActivityUI[1]);
        DataMapperPanel mapper = mapper(SwingUtilities.getWindowAncestor(wizard.m_nextBtn));
        copyVariableToLanguage(mapper);
        SwingUtilities.invokeAndWait(() -> {
            // Selects the first rule's figure, then presses every mapper button whose tooltip is
            // the delete text.
            mapper.selectMappingRuleUI(mapper.getMappingRuleUIByIndex(0));
            String tip = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DELETE_BUTTON_TOOLTIP_TEXT");
            for (AbstractButton b : RunningEditor.all(mapper, AbstractButton.class))
                if (tip.equals(b.getToolTipText()))
                    b.doClick();
        });
        // rules gives an empty string when no rule is left.
        assertEquals("", rules(mapper.getMappingRules()));
        // Pressing the same pair again must yield the same single rule.
        copyVariableToLanguage(mapper);
        assertEquals("[/Process Data/Variables/" + VAR + "] -> /review_queue/Language", rules(mapper.getMappingRules()));
        SwingUtilities.invokeAndWait(() -> wizard.m_nextBtn.doClick());  // Finish
        closeInspector(editor);
    }

    /**
     * A new process with the variable and an activity of the given name; its performer is set to
     * work queue review_queue, and the wizard stands at the queue's skills mapper.
     */
    private static DfPerformerInfoWizard wizardAtSkillsMapper(DfWorkflowEditor editor, String name, DfActivityUI[] act) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            // A string variable named VAR is added straight to the process data, so the mapper's
            // source tree has a node for it.
            process.getNewProcess().getProcessData().getVariables().add(ModelFactory.INSTANCE.createSimpleVariable(VAR, IDfPrimitiveType.STRING));
            DfUIData data = new DfUIData(new Point(300, 200), editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
            act[0] = process.addNewActivity(name, true, data, ActPerformerType.MANUAL);
        });
        DfPerformerInfoWizard wizard = openWizard(editor, act[0]);
        Window ww = SwingUtilities.getWindowAncestor(wizard.m_nextBtn);
        SwingUtilities.invokeAndWait(() -> {
            // The work-queue entry's text is set on every showing combo of the wizard, and then
            // Next is pressed.
            String wq = DfPerformerModel.getPerformerTypeNames()[DfPerformerModel.WORK_QUEUE_INDEX];
            for (JComboBox cb : RunningEditor.all(ww, JComboBox.class))
                if (cb.isShowing())
                    cb.setSelectedItem(wq);
            wizard.m_nextBtn.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            // review_queue is chosen in each showing list; the following Next opens the skills
            // mapper.
            for (JList list : RunningEditor.all(ww, JList.class))
                if (list.isShowing())
                    list.setSelectedValue("review_queue", false);
            wizard.m_nextBtn.doClick();
        });
        return wizard;
    }

    /** The mapper's rule: Copy, the variable, the skill Language. */
    private static void copyVariableToLanguage(DataMapperPanel mapper) throws Exception
    {
        // The first combo at index 1 picks the Copy function; the source node is pressed before
        // the destination.
        SwingUtilities.invokeAndWait(() -> RunningEditor.all(mapper, JComboBox.class).get(0).setSelectedIndex(1));  // Copy
        press(mapper, 0, VAR);
        press(mapper, 1, "Language");
    }

    /** Selects the activity, opens its inspector and presses the performer button. */
    private static DfPerformerInfoWizard openWizard(DfWorkflowEditor editor, DfActivityUI act) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            editor.getCurrentViewer().selectOnlyObject(act, null);
            editor.getActivityEditor().showObjectEditor();
        });
        DfPerformerPanel pp = (DfPerformerPanel) editor.getActivityEditor().getPanelByClassName(DfPerformerPanel.class.getName());
        // Posted with invokeLater because the wizard would hold the event thread. After 300 ms,
        // the loop polls up to about ten seconds for the wizard and its Next button to show.
        SwingUtilities.invokeLater(pp.m_performerBtn::doClick);
        Thread.sleep(300);
        for (int i = 0; i < 100 && (pp.m_performerWizard == null || !pp.m_performerWizard.m_nextBtn.isShowing()); i++)
            Thread.sleep(100);
        return pp.m_performerWizard;
    }

    private static void closeInspector(DfWorkflowEditor editor) throws Exception
    {
        DfActivityEditor inspector = editor.getActivityEditor();
        // OK commits the inspector's edits to the activity.
        SwingUtilities.invokeAndWait(() -> RunningEditor.find(inspector.getWindow(), AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")).doClick());
    }

    private static DataMapperPanel mapper(Window w)
    {
        // Returns the first showing data mapper, or throws an AssertionError if none is showing.
        for (DataMapperPanel m : RunningEditor.all(w, DataMapperPanel.class))
            if (m.isShowing())
                return m;
        throw new AssertionError("no data mapper showing");
    }

    /** A mouse press on the node of the mapper's source (0) or destination (1) tree, as a user clicks it. */
    private static void press(DataMapperPanel mapper, int which, String node) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            JTree t = RunningEditor.all(mapper, JTree.class).get(which);
            // At most the first six rows are expanded, counted as rows appear, so rows beyond the
            // sixth are not expanded.
            for (int r = 0; r < t.getRowCount() && r < 6; r++)
                t.expandRow(r);
            for (int r = 0; r < t.getRowCount(); r++)
                if (String.valueOf(t.getPathForRow(r).getLastPathComponent()).equals(node)) {
                    Rectangle b = t.getRowBounds(r);
                    // A primary-button press at the middle of the row's bounds, with click count
                    // 1, sent straight to the tree.
                    t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                            b.x + b.width / 2, b.y + b.height / 2, 1, false, MouseEvent.BUTTON1));
                    return;
                }
            // Thrown on the event thread, it reaches the caller wrapped in the
            // InvocationTargetException that invokeAndWait throws.
            throw new AssertionError("no node " + node);
        });
    }

    private static String rules(MappingRule[] rules)
    {
        StringBuilder s = new StringBuilder();
        // Rules are joined with no separator. One rule from [/Process Data/Variables/language] to
        // /review_queue/Language gives exactly the expected text.
        for (MappingRule r : rules)
            s.append(java.util.Arrays.toString(r.getFrom())).append(" -> ").append(r.getTo());
        return s.toString();
    }
}
