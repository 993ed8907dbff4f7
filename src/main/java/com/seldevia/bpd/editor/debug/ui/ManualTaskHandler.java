/*
 * Drives the debugger panel for paused manual workitems. handleManualTask takes the list of paused
 * event contexts and reads state for the first one from the debug manager. It then refreshes the
 * labels, button enablement, skills, performers and multiple-workitem indicator. The button
 * listeners are created once in initUI and swapped on each call, so finish and reject go either to
 * the manual-task listeners or to the shared auto-task force-complete listener. For activities
 * whose transition type is manual, a second form with forward and reject activity lists is loaded
 * into a holder panel. Selecting in one list enables finish or reject, up to the activity's
 * maximum number of next activities.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.ActionListenerUtils;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowDebugger;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpm.engine.state.WorkItemRuntimeState;
import com.seldevia.bps.services.DebugEventContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ManualTaskHandler
{
  private JPanel manualActPanel;
  private DfWorkflowDebugger debugger;
  /**
   * These three buttons are package-visible because the listener classes toggle them directly;
   * RejectManualTaskActionListener, for example, disables rejectButton after rejecting.
   */
  JButton finishManualTaskButton;
  JButton acquireButton;
  JButton rejectButton;
  private JButton forceCompleteManualTaskButton;
  private JLabel manualTaskNameLabel;
  private JLabel performerNamesLabel;
  private JLabel multipleWorkitemsLabel;
  private JButton multipleWorkitemDetailsButton;
  private MultilpleWorkitemDetailsActionListener multipleWorkitemDetailsActionListener;
  private JLabel taskSkillsLabel;
  private JButton taskSkillDetailsButton;
  private TaskSkillDetailsActionListener taskSkillDetailsActionListener;
  private JPanel manualTransitionHolderPanel;
  private static final String FINISH_ALL_WORKITEMS_LABEL = "Finish All Workitems";
  private static final String FINISH_ONE_WORKITEM_LABEL = "Finish";
  private JList nextSelectedActiviesList;
  private JList rejectSelectedActiviesList;
  /**
   * Replaced on every handleManualTask call, even with null or an empty list; the action listeners
   * read it back through getCurrentContextList.
   */
  private List<DebugEventContext> contextList;
  private ForceCompleteActionListener forceCompleteActionListener;
  private FinishManualTaskActionListener finishManualTaskBtnActionListener;
  private ForceCompleteAutoTaskActionListener forceCompleteAutoTaskActionListener;
  private RejectManualTaskActionListener rejectManualTaskBtnActionListener;
  /**
   * Both selection listeners are created lazily once and then attached to each new JList built for
   * later activities, so they always refer to whichever list the fields currently hold.
   */
  private ListSelectionListener nextSelectedActivitiesListener = null;
  private ListSelectionListener rejectSelectedActivitiesListener = null;
  /**
   * Upper bound on selected entries, stored per manual-transition activity; the selection
   * listeners compare against it. With a value of 2, selecting three entries disables the button.
   */
  private int currentMaxNoOfNextActs;

  /**
   * Builds the whole UI immediately, so a form that cannot be loaded makes construction fail with
   * its exception.
   */
  public ManualTaskHandler(final DfWorkflowDebugger debugger) throws Exception
  {
    this.debugger = debugger;
    initUI();
  }

  public void handleManualTask(final List<DebugEventContext> contexts)
  {
    this.contextList = contexts;
    // On null or empty input nothing on screen is updated, but contextList has already been
    // replaced, so the listeners see the empty list and return without acting.
    if (contexts == null || contexts.isEmpty())
      return;

    // Only the first context decides labels, button states, skills and transition lists;
    // performers and the multiple-workitem label use the whole list.
    final DebugEventContext context = contexts.get(0);

    DebuggerUtils.updateWorkitemStateLabel(manualTaskNameLabel, debugger.getDebugManager(), context.getWorkitemId(),
                                context.getActivityId());
    debugger.indicateCurrentSelectedActivity(debugger.getDebugManager().getProcessEngineModelHelper()
                    .getActivityName(context.getActivityId()));

    updateButtonStates(context);

    updateWorkitemSkills(context);

    // handle multiple workitems (manual) case
    updatePerformers(contexts);

    updateMultipleWorkitemsLabelAndButtons(contexts);

    // Listeners are stripped first because initUI and earlier calls already attached some; without
    // this, repeated calls would stack listeners and one click would act several times.
    ActionListenerUtils.removeAllActionListeners(finishManualTaskButton);
    ActionListenerUtils.removeAllActionListeners(rejectButton);
    if (debugger.getDebugManager().getProcessEngineModelHelper().isTransitionTypeManual(context.getActivityId()))
    {
      // An automatic activity with a manual transition routes both buttons to the same
      // force-complete listener, which tells forward from reject by the action command.
      if (debugger.getDebugManager().getProcessEngineModelHelper().isAutomaticActivity(context.getActivityId()))
      {
        finishManualTaskButton.addActionListener(forceCompleteAutoTaskActionListener);
        rejectButton.addActionListener(forceCompleteAutoTaskActionListener);
        finishManualTaskButton.setActionCommand("FORWARD");
        rejectButton.setActionCommand("REJECT");
      }
      else
      {
        finishManualTaskButton.addActionListener(finishManualTaskBtnActionListener);
        rejectButton.addActionListener(rejectManualTaskBtnActionListener);
      }
      handleManualTransitionType(contexts);
      // Overrides whatever updateButtonStates enabled: with manual transitions, finish and reject
      // become enabled only through a valid selection in the forward or reject list.
      finishManualTaskButton.setEnabled(false);
      rejectButton.setEnabled(false);
    }
    else
    {
      // Drops lists left over from a previous manual-transition activity; finish keeps the
      // enablement updateButtonStates gave it, while reject stays off.
      manualTransitionHolderPanel.removeAll();
      finishManualTaskButton.addActionListener(finishManualTaskBtnActionListener);
      rejectButton.addActionListener(rejectManualTaskBtnActionListener);
      rejectButton.setEnabled(false);
    }

    // Re-lays out the panel, since the holder panel's children may have been removed or replaced
    // above.
    manualActPanel.validate();

  }

  public JPanel getPanel()
  {
    return manualActPanel;
  }

  /**
   * Returns the selected entries of the forward list, which are the strings from
   * getNextActivities, in list order. It needs a manual-transition form to have been built first,
   * because until then the list field is null.
   */
  public Object[] getForwardActivityNames()
  {
    return nextSelectedActiviesList.getSelectedValues();
  }

  public Object[] getRejectActivityNames()
  {
    return rejectSelectedActiviesList.getSelectedValues();
  }

  public List<DebugEventContext> getCurrentContextList()
  {
    return contextList;
  }

  public DfWorkflowDebugManager getDebugManager()
  {
    return debugger.getDebugManager();
  }

  /**
   * Loads the panel from a form descriptor resource and looks components up by name; each cast
   * assumes the named component has that Swing type. Acquire and reject start disabled, and the
   * skill listener starts with no map, so a click before any skills are set does nothing.
   */
  private void initUI() throws Exception
  {
    BPMFormCreator creator = null;
    creator = FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/debug/ManualTaskHandler.jfd", getClass().getClassLoader());

    manualActPanel = creator.createPanel();
    finishManualTaskButton = (JButton) creator.getComponent("finishBtn");
    finishManualTaskBtnActionListener = new FinishManualTaskActionListener(this);
    finishManualTaskButton.addActionListener(finishManualTaskBtnActionListener);

    forceCompleteAutoTaskActionListener = new ForceCompleteAutoTaskActionListener(this);

    forceCompleteManualTaskButton = (JButton) creator.getComponent("forceCompleteManualTaskButton");
    forceCompleteActionListener = new ForceCompleteActionListener(debugger.getDebugManager());
    forceCompleteManualTaskButton.addActionListener(forceCompleteActionListener);

    acquireButton = (JButton) creator.getComponent("acquireBtn");
    final AcquireManualTaskActionListener acquireManualTaskBtnActionListener = new AcquireManualTaskActionListener(this);
    acquireButton.setEnabled(false);
    acquireButton.addActionListener(acquireManualTaskBtnActionListener);

    rejectButton = (JButton) creator.getComponent("rejectBtn");
    rejectButton.setEnabled(false);
    rejectManualTaskBtnActionListener = new RejectManualTaskActionListener(this);
    rejectButton.addActionListener(rejectManualTaskBtnActionListener);

    manualTaskNameLabel = (JLabel) creator.getComponent("workitemNameLabel");
    performerNamesLabel = (JLabel) creator.getComponent("performerNamesLabel");
    multipleWorkitemsLabel = (JLabel) creator.getComponent("multipleWorkitemsLabel");
    multipleWorkitemDetailsButton = (JButton) creator.getComponent("multipleWorkitemDetailsButton");
    multipleWorkitemDetailsActionListener = new MultilpleWorkitemDetailsActionListener(debugger.getDebugManager());
    multipleWorkitemDetailsButton.addActionListener(multipleWorkitemDetailsActionListener);

    taskSkillsLabel = (JLabel) creator.getComponent("taskSkillsLabel");
    taskSkillDetailsButton = (JButton) creator.getComponent("taskSkillDetailsButton");
    taskSkillDetailsActionListener = new TaskSkillDetailsActionListener(null);
    taskSkillDetailsButton.addActionListener(taskSkillDetailsActionListener);

    manualTransitionHolderPanel = (JPanel) creator.getComponent("nextActivityListPanel");
  }

  /**
   * Builds a fresh transition form on every call. The holder is emptied first, so if loading
   * throws, the exception is only printed and the holder is left empty.
   */
  private void handleManualTransitionType(final List<DebugEventContext> contexts)
  {
    manualTransitionHolderPanel.removeAll();
    try
    {
      final BPMFormCreator creator = FormFactory.getInstance().getFormCreator("jfd",
                      "com/seldevia/bpd/editor/debug/ManualTransitionPanel.jfd", getClass().getClassLoader());

      final JPanel panel = creator.createPanel();
      final DebugEventContext context = contexts.get(0);

      final JLabel nextActivityCountLabel = (JLabel) creator.getComponent("nextActivityCountLabel");
      int maxNoOfNextActs = debugger.getDebugManager().getProcessEngineModelHelper().getMaxNextActsForManualTransition(
                      context.getActivityId());
      // Kept in a field because the selection listeners run later and read the bound from there,
      // not from the method parameters.
      currentMaxNoOfNextActs = maxNoOfNextActs;
      // The count is substituted into a resource string; a maximum of 2 puts "2" into the label
      // text.
      nextActivityCountLabel.setText(EditorUtil.substStringParams(
                      DfWorkflowEditor.getResourceString("DF_WF_DEBUG_SELECT_NEXT_ACTS_LABEL"), String
                                      .valueOf(maxNoOfNextActs), null, null));
      prepareForwardActivitiesList(creator, debugger.getDebugManager().getProcessEngineModelHelper()
                      .getNextActivities(context.getActivityId()), maxNoOfNextActs);

      prepareRejectActivitiesList(creator, debugger.getDebugManager().getProcessEngineModelHelper()
                      .getRejectActivities(context.getActivityId()), maxNoOfNextActs);

      // For a finished workitem both lists are shown but disabled, so no new selection can enable
      // finish or reject.
      if (debugger.getDebugManager().getWorkitemState(context.getWorkitemId()) == WorkItemRuntimeState.WI_STATE_FINISHED)
      {
        nextSelectedActiviesList.setEnabled(false);
        rejectSelectedActiviesList.setEnabled(false);
      }
      else
      {
        nextSelectedActiviesList.setEnabled(true);
        rejectSelectedActiviesList.setEnabled(true);
      }
      manualTransitionHolderPanel.add(panel);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void prepareRejectActivitiesList(BPMFormCreator creator, List<String> rejectActivityIds,
                  final int maxNoOfNextActs)
  {
    // A new list is created each call, and the shared listener is then attached to it, so the
    // field always points at the list on screen.
    rejectSelectedActiviesList = new JList();
    if (rejectSelectedActivitiesListener == null)
    {
      rejectSelectedActivitiesListener = new ListSelectionListener()
        {

          public void valueChanged(ListSelectionEvent e)
          {
            // Acts only once the selection has settled, not on the intermediate events fired while
            // the user drags across entries.
            if (!e.getValueIsAdjusting())
            {
              // The forward listener is detached while its selection is cleared; otherwise
              // clearing would fire it, and it would in turn clear this reject selection and
              // disable reject.
              nextSelectedActiviesList.removeListSelectionListener(nextSelectedActivitiesListener);
              nextSelectedActiviesList.getSelectionModel().clearSelection();
              finishManualTaskButton.setEnabled(false);
              nextSelectedActiviesList.addListSelectionListener(nextSelectedActivitiesListener);
              Object[] selectedActivity = rejectSelectedActiviesList.getSelectedValues();
              // Reject is enabled only for 1 to currentMaxNoOfNextActs entries. With a bound of 1,
              // picking two entries keeps it disabled.
              if (selectedActivity == null || selectedActivity.length == 0)
                rejectButton.setEnabled(false);
              else if (selectedActivity.length > currentMaxNoOfNextActs)
                rejectButton.setEnabled(false);
              else
                rejectButton.setEnabled(true);
            }
          }

        };
    }
    rejectSelectedActiviesList.addListSelectionListener(rejectSelectedActivitiesListener);
    Object[] rejectActivityIdArray = rejectActivityIds.toArray();
    rejectSelectedActiviesList.setListData(rejectActivityIdArray);
    rejectSelectedActiviesList.setVisibleRowCount(6);
    // The reject list sits in the form's second scroll pane; the forward list uses "scrollPane".
    JScrollPane scrollPanel = (JScrollPane) creator.getComponent("scrollPane2");
    scrollPanel.setViewportView(rejectSelectedActiviesList);
  }

  private void prepareForwardActivitiesList(BPMFormCreator creator, List<String> nextActivityIds,
                  final int maxNoOfNextActs)
  {
    // Mirrors the reject list setup with the roles swapped: a selection here clears the reject
    // list and drives the finish button.
    nextSelectedActiviesList = new JList();

    if (nextSelectedActivitiesListener == null)
    {
      nextSelectedActivitiesListener = new ListSelectionListener()
        {

          public void valueChanged(ListSelectionEvent e)
          {
            if (!e.getValueIsAdjusting())
            {
              // The reject listener is detached during the clear for the same reason as in the
              // reject list, to avoid the two lists clearing each other.
              rejectSelectedActiviesList.removeListSelectionListener(rejectSelectedActivitiesListener);
              rejectSelectedActiviesList.getSelectionModel().clearSelection();
              rejectButton.setEnabled(false);
              rejectSelectedActiviesList.addListSelectionListener(rejectSelectedActivitiesListener);
              Object[] selectedActivity = nextSelectedActiviesList.getSelectedValues();
              // Finish is enabled only for a selection of 1 to currentMaxNoOfNextActs entries, so
              // with a bound of 3, picking four disables it.
              if (selectedActivity == null || selectedActivity.length == 0)
                finishManualTaskButton.setEnabled(false);
              else if (selectedActivity.length > currentMaxNoOfNextActs)
                finishManualTaskButton.setEnabled(false);
              else
                finishManualTaskButton.setEnabled(true);

            }
          }
        };
    }
    nextSelectedActiviesList.addListSelectionListener(nextSelectedActivitiesListener);

    Object[] nextActivityIdArray = nextActivityIds.toArray();
    nextSelectedActiviesList.setListData(nextActivityIdArray);
    nextSelectedActiviesList.setVisibleRowCount(6);
    JScrollPane scrollPanel = (JScrollPane) creator.getComponent("scrollPane");
    scrollPanel.setViewportView(nextSelectedActiviesList);

  }

  private void updateMultipleWorkitemsLabelAndButtons(List<DebugEventContext> contexts)
  {
    // With three contexts, the label shows the resource text with "3" substituted. The details
    // listener receives the same list object, and the finish button is relabelled to finish all of
    // them.
    if (contexts.size() > 1)
    {
      multipleWorkitemsLabel.setVisible(true);
      String multipleWorkitems = EditorUtil.substStringParams(
                      DfWorkflowEditor.getResourceString("DF_WF_DEBUG_MULTIPLE_WORKITEMS_LABEL"), String
                                      .valueOf(contexts.size()), null, null);
      multipleWorkitemsLabel.setText(multipleWorkitems);
      multipleWorkitemDetailsButton.setVisible(true);
      multipleWorkitemDetailsActionListener.contextList = contexts;

      finishManualTaskButton.setText(FINISH_ALL_WORKITEMS_LABEL);
    }
    else
    {
      // A single workitem hides the indicator and its details button; the details listener keeps
      // its previous list, but the button is hidden.
      multipleWorkitemsLabel.setVisible(false);
      multipleWorkitemDetailsButton.setVisible(false);

      finishManualTaskButton.setText(FINISH_ONE_WORKITEM_LABEL);
    }
  }

  private void updateButtonStates(final DebugEventContext context)
  {
    // any workitem state other than acquired or dormant disables all buttons
    // workitem can be finished any time once acquired
    WorkItemRuntimeState workitemState = debugger.getDebugManager().getWorkitemState(context.getWorkitemId());
    // In the acquired state, reject enablement is left as it was; handleManualTask adjusts it
    // afterwards according to the transition type.
    if (workitemState == WorkItemRuntimeState.WI_STATE_ACQUIRED)
    {
      finishManualTaskButton.setEnabled(true);
      acquireButton.setEnabled(false);
    }
    else if (workitemState == WorkItemRuntimeState.WI_STATE_DORMANT)
    {
      acquireButton.setEnabled(true);
      finishManualTaskButton.setEnabled(false);
      rejectButton.setEnabled(false);
    }
    else
    {
      acquireButton.setEnabled(false);
      finishManualTaskButton.setEnabled(false);
      rejectButton.setEnabled(false);
    }
  }

  private void updateWorkitemSkills(DebugEventContext context)
  {
    // workitem skills
    Map taskSkills = debugger.getDebugManager().getTaskSkills(context.getWorkitemId());
    if (taskSkills == null || taskSkills.isEmpty())
    {
      taskSkillsLabel.setVisible(false);
      taskSkillDetailsButton.setVisible(false);
      // Without skills, the force-complete button is hidden along with the skill display and
      // acquire uses the plain label.
      forceCompleteManualTaskButton.setVisible(false);

      acquireButton.setText(DfWorkflowEditor.getResourceString("DF_WF_DEBUG_ACQUIRE"));
    }
    else
    {
      taskSkillsLabel.setVisible(true);
      taskSkillDetailsButton.setVisible(true);
      // The skill listener and the force-complete listener are fed only when skills exist;
      // force-complete gets a one-element list holding just this first context.
      taskSkillDetailsActionListener.taskSkills = taskSkills;
      List<DebugEventContext> contextList = new ArrayList<DebugEventContext>();
      contextList.add(context);
      forceCompleteActionListener.contextList = contextList;
      forceCompleteManualTaskButton.setVisible(true);

      acquireButton.setText(DfWorkflowEditor.getResourceString("DF_WF_DEBUG_ACQUIRE_AS"));
    }
  }

  private void updatePerformers(List<DebugEventContext> contexts)
  {
    // handle multiple workitems (manual) case
    String performerNames = null;
    // Several contexts produce a comma-joined list of performers; a single context uses its own
    // performer name directly.
    if (contexts.size() > 1)
    {
      performerNames = getPerformerNamesForAllWorkItems(contexts);
    }
    else
    {
      String workitemId = contexts.get(0).getWorkitemId();
      performerNames = debugger.getDebugManager().getPerformerName(workitemId);
    }
    performerNamesLabel.setText(performerNames);
    // The tooltip repeats the text, so a long list of names that the label cuts off can still be
    // read in full.
    performerNamesLabel.setToolTipText(performerNames);
  }

  private String getPerformerNamesForAllWorkItems(List<DebugEventContext> contexts)
  {
    StringBuilder performers = new StringBuilder();
    int index = 0;
    for (DebugEventContext currentContext : contexts)
    {
      String workitemId = currentContext.getWorkitemId();
      performers.append(debugger.getDebugManager().getPerformerName(workitemId));
      // The separator is skipped after the last entry: for contexts A, B and C, the result is "A,
      // B, C".
      if (index < contexts.size() - 1)
        performers.append(", ");
      index++;
    }
    return performers.toString();
  }

}
