/*
 * Tracks one workflow instance in the editor: its state, descriptive attributes and activity
 * tables, and drives halt, resume and abort on it. getInstance creates a subclass through the
 * factory and calls init, which stores the process and id and has the subclass load attributes.
 * Each operation runs a chain: a can-method checks id and state and shows a message on refusal, a
 * subclass execute-method performs it, and only on success an update-method changes m_state or
 * re-reads an activity and refreshes the editor. A negative sequence number means the whole
 * workflow; zero or more names one activity.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>
 * WorkflowInstanceMgr is the abstract base for managing a workflow instance.
 * Concrete instances are obtained through the EditorClassFactory.
 * </p>
 */

public abstract class WorkflowInstanceMgr
{
  //---------------------------------------------------------------
  // Workflow states.
  //---------------------------------------------------------------
  private static String[] WORKFLOW_STATES = null;

  /**
   * State codes kept in m_state and used as indexes into WORKFLOW_STATES, so their order must
   * match the labels built in initResourceStrings; activity models' getState is compared with the
   * same codes.
   */
  public static final int DORMANT    = 0;
  public static final int RUNNING    = 1;
  public static final int FINISHED   = 2;
  public static final int HALTED     = 3;
  public static final int TERMINATED = 4;

  //---------------------------------------------------------------
  // Implementation-specific methods.
  //---------------------------------------------------------------
  public static WorkflowInstanceMgr getInstance(
      DfEditorWorkflowProcess process,
      String initialWorkflowId)
  {
    WorkflowInstanceMgr newMgr = (WorkflowInstanceMgr)EditorClassFactory.createWorkflowInstanceMgr();

    // Initialize new instance.
    newMgr.init(process, initialWorkflowId);

    return (newMgr);
  }

  protected abstract void loadWorkflowAttrs() throws EditorException;

  protected abstract void updateActivityStatesFromWorkItems();

  protected abstract void updateActivityState(int activitySeqNo);

  protected abstract void updateAllActivityStates();

  protected abstract boolean executeResume(int seqNo);

  protected abstract boolean executeHalt(int seqNo);

  protected abstract boolean executeAbort();

  public WorkflowInstanceMgr()
  {
    // Init resource strings.
    initResourceStrings();
  }

  //----------------------------------------------------------
  //
  // This is called to assign the UI resource strings for the workflow states.
  //
  //----------------------------------------------------------
  protected void initResourceStrings()
  {
    // Static array reassigned by every constructor, so all instances share the labels built by the
    // latest one.
    WORKFLOW_STATES = new String[] {
	DfWorkflowEditor.getResourceString("DF_WF_DORMANT_STATE")   ,
	DfWorkflowEditor.getResourceString("DF_WF_RUNNING_STATE")   ,
	DfWorkflowEditor.getResourceString("DF_WF_FINISHED_STATE")  ,
	DfWorkflowEditor.getResourceString("DF_WF_HALTED_STATE")    ,
	DfWorkflowEditor.getResourceString("DF_WF_TERMINATED_STATE")
	};
    }

  protected void init(DfEditorWorkflowProcess process, String initialWorkflowId)
  {
    // Init members.
    this.m_process	 = process;
    this.m_workflowId = initialWorkflowId;

    // Load workflow attrs.
    try
    {
      // A load failure is shown to the user rather than thrown, so getInstance still returns the
      // manager with whatever fields were set.
      loadWorkflowAttrs();
    }
    catch (EditorException exc)
    {
      DfWorkflowMessageDialog.showServerError(
	  DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(),
	  "DF_WF_INSTANCE_OPEN_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
	  m_workflowId, null, null, exc);
    }
  }

  public String getStateAsString()
  {
    // m_state must be one of the five codes; any other value falls outside the array's bounds.
    return (WORKFLOW_STATES[m_state]);
  }

  public int getState()
  {
    return (m_state);
  }

  public String getName()
  {
    return (m_name);
  }

  public String getSupervisor()
  {
    return (m_supervisor);
  }

  public String getCreator()
  {
    return (m_creator);
  }

  public String getStartDate()
  {
    return (m_startDate);
  }

  public String getProcessId()
  {
    return (m_processId);
  }

  public void loadAllActivityStates()
  {
    DfWorkflowProcessModel procModel = null;

    // Get reference to process model.
    if (m_process != null)
      procModel = m_process.getProcess();

    // Without a process model or a non-empty workflow id, nothing is cleared or updated.
    if (procModel == null || m_workflowId == null || m_workflowId.length() == 0)
      return;

    // Clear out any previous mappings.
    if (m_seqNoToActivityTable == null)
    {
      m_seqNoToActivityTable = new Hashtable();
    }
    // Both tables are emptied before refilling; if the process has no activities the method
    // returns with them empty and skips the state update.
    m_seqNoToActivityTable.clear();

    if (m_actObjIdToActivityTable == null)
    {
      m_actObjIdToActivityTable = new Hashtable();
    }
    m_actObjIdToActivityTable.clear();

    // Get all the activities in this process.
    Vector acts = procModel.getAllProcessActivities();
    if (acts == null || acts.size() == 0)
      return;

    // Map each activity's object id to its ActivityModel.
    int size = acts.size();
    for (int i = 0; i < size; ++i)
    {
      DfActivityModel nextActivity = (DfActivityModel) acts.elementAt(i);
      // Only the object-id table is filled here; the sequence-number table read by canResume,
      // canHalt and the update methods is left empty by this method.
      m_actObjIdToActivityTable.put(nextActivity.getObjectId(), nextActivity);
    }

    // Update the state of every activity in the model.
    updateAllActivityStates();
  }

  //----------------------------------------------------------
  //
  // Asks the user to confirm aborting the running or halted workflow,
  // then aborts it.
  //
  //----------------------------------------------------------
  public void performAbort()
  {
    // Only a running or halted workflow can be aborted.
    if ((m_state != RUNNING) && (m_state != HALTED))
      return;

    // Inform user and ask for confirmation of abort.
    String yesStr = DfWorkflowEditor.getResourceString("DF_WF_ABORT_LABEL");
    String noStr = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
    String[] temp = { yesStr, noStr };

    int result = JOptionPane.showOptionDialog(
        m_process.getEditor().getMainFrame(),
        DfWorkflowEditor.getResourceString("DF_WF_ABORT_WORKFLOW_MSG"),
        DfWorkflowEditor.getResourceString("DF_WF_RTMODE_DIALOG_TITLE"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
	temp, yesStr);
    // Only the first button, Abort, returns YES_OPTION; Cancel or closing the dialog leaves the
    // workflow alone. abort then repeats the state check through canAbort.
    if (result != JOptionPane.YES_OPTION)
      return;

    // Ok to abort.
    abort();
  }

  //----------------------------------------------------------
  //
  // Asks the user to confirm halting the running workflow,
  // then halts it.
  //
  //----------------------------------------------------------
  public void performHalt()
  {
    // Only a running workflow can be halted.
    if (m_state != RUNNING)
      return;

    // Inform user and ask for confirmation of halt.
    String yesStr = DfWorkflowEditor.getResourceString("DF_WF_HALT_LABEL");
    String noStr = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
    String[] temp = { yesStr, noStr };

    int result = JOptionPane.showOptionDialog(
        m_process.getEditor().getMainFrame(),
        DfWorkflowEditor.getResourceString("DF_WF_HALT_WORKFLOW_MSG"),
        DfWorkflowEditor.getResourceString("DF_WF_RTMODE_DIALOG_TITLE"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
	temp, yesStr);
    // Only the Halt button proceeds; halt(-1) then re-checks through canHalt, which may show its
    // own message.
    if (result != JOptionPane.YES_OPTION)
      return;

    // Ok to halt; a negative seq no means the whole workflow.
    halt(-1);
  }

  //----------------------------------------------------------
  //
  // For a running workflow, asks the user whether to halt or abort it.
  // For a halted workflow, offers to abort it.
  //
  //----------------------------------------------------------
  public void haltOrAbort()
  {
    // Workflow is running.
    if (m_state == RUNNING)
    {
      // Inform user and ask for confirmation of halt.
      String yesStr = DfWorkflowEditor.getResourceString("DF_WF_HALT_LABEL");
      String noStr = DfWorkflowEditor.getResourceString("DF_WF_ABORT_LABEL");
      String cancelStr = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
      String[] temp = { yesStr, noStr, cancelStr };

      int result = JOptionPane.showOptionDialog(
          m_process.getEditor().getMainFrame(),
          DfWorkflowEditor.getResourceString("DF_WF_HALT_OR_ABORT_WORKFLOW_MSG"),
          DfWorkflowEditor.getResourceString("DF_WF_RTMODE_DIALOG_TITLE"),
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
	  temp, yesStr);

      // Button order maps to options: index 0, Halt, is YES_OPTION and index 1, Abort, is
      // NO_OPTION, while Cancel or closing does nothing. Abort here gets no second confirmation,
      // unlike the halted branch, which goes through performAbort.
      if (result == JOptionPane.YES_OPTION)
      {
        halt(-1);
      }
      else if (result == JOptionPane.NO_OPTION)
      {
        abort();
      }
    }

    // Workflow is halted; it can only be aborted.
    else if (m_state == HALTED)
    {
      performAbort();
    }
  }

  public void resume(int seqNo)
  {
    // Short-circuit order: executeResume runs only after canResume passes, and the model is
    // updated only if the execute call reports success.
    if (canResume(seqNo) && executeResume(seqNo))
      updateAfterResume(seqNo);
  }

  public boolean canResume(int seqNo)
  {
    if (m_workflowId == null || m_workflowId.length() == 0)
      return (false);

    // Example: resume(-1) needs the workflow HALTED; resume(3) needs activity 3 in the sequence
    // table with activity state HALTED. An unknown sequence number returns false without a
    // message. For zero or more, m_seqNoToActivityTable must already exist, so
    // loadAllActivityStates must have run.
    if (seqNo < 0)
    {
      if (m_state != HALTED)
      {
        DfWorkflowMessageDialog.showMessage(
          m_process.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
          "DF_WF_WORKFLOW_NOT_HALTED_NO_RESUME_MSG",
	  "DF_WF_RTMODE_DIALOG_TITLE", JOptionPane.OK_OPTION, null, null, null);
        return (false);
      }
    }
    else
    {
      // Get activity for specified seq no.
      Integer seqNoKey = new Integer(seqNo);
      DfActivityModel actModel = (DfActivityModel) m_seqNoToActivityTable.get(seqNoKey);
      if (actModel == null)
        return (false);

      // Return false for wrong state.
      if (actModel.getState() != HALTED)
      {
        DfWorkflowMessageDialog.showMessage(
          m_process.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
          "DF_WF_ACTIVITY_NOT_HALTED_NO_RESUME_MSG", "DF_WF_RTMODE_DIALOG_TITLE",
	  JOptionPane.OK_OPTION, actModel.getActivityName(), null, null);
        return (false);
      }
    }

    return (true);
  }

  public void updateAfterResume(int seqNo)
  {
    // A workflow-level change sets m_state and refreshes the editor's buttons and title; an
    // activity-level change re-reads only that activity's state, and only if it is in the table.
    if (seqNo < 0)
    {
      m_state = RUNNING;

      // Set button states.
      m_process.getEditor().setButtonStates(m_process.getNewProcess());
      m_process.getEditor().setTitlebar();
    }
    else
    {
      Integer seqNoKey = new Integer(seqNo);
      DfActivityModel actModel = (DfActivityModel)m_seqNoToActivityTable.get(seqNoKey);
      if (actModel != null)
        updateActivityState(seqNo);
    }
  }

  public void halt(int seqNo)
  {
    if (canHalt(seqNo) && executeHalt(seqNo))
      updateAfterHalt(seqNo);
  }

  public boolean canHalt(int seqNo)
  {
    if (m_workflowId == null || m_workflowId.length() == 0)
      return (false);

    // Mirror of canResume: the workflow, or the given activity, must be RUNNING rather than
    // HALTED.
    if (seqNo < 0)
    {
      if (m_state != RUNNING)
      {
        DfWorkflowMessageDialog.showMessage(
          m_process.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
          "DF_WF_WORKFLOW_NOT_RUNNING_NO_HALT_MSG",
    	  "DF_WF_RTMODE_DIALOG_TITLE", JOptionPane.OK_OPTION, null, null, null);
        return (false);
      }
    }
    else if (seqNo >= 0)
    {
      // Get activity for specified seq no.
      Integer seqNoKey = new Integer(seqNo);
      DfActivityModel actModel = (DfActivityModel) m_seqNoToActivityTable.get(seqNoKey);
      if (actModel == null)
        return (false);

      // Return false for wrong state.
      if (actModel.getState() != RUNNING)
      {
        DfWorkflowMessageDialog.showMessage(
          m_process.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
          "DF_WF_ACTIVITY_NOT_ACTIVE_NO_HALT_MSG", "DF_WF_RTMODE_DIALOG_TITLE",
  	  JOptionPane.OK_OPTION, actModel.getActivityName(), null, null);
        return (false);
      }
    }

    return (true);
  }

  public void updateAfterHalt(int seqNo)
  {
    // Same split as updateAfterResume, but the workflow becomes HALTED.
    if (seqNo < 0)
    {
      m_state = HALTED;

      // Set button states.
      m_process.getEditor().setButtonStates(m_process.getNewProcess());
      m_process.getEditor().setTitlebar();
    }
    else
    {
      Integer seqNoKey = new Integer(seqNo);
      DfActivityModel actModel = (DfActivityModel) m_seqNoToActivityTable.get(seqNoKey);
      if (actModel != null)
        updateActivityState(seqNo);
    }
  }

  public void abort()
  {
    // Same guarded chain as resume; abort always targets the whole workflow.
    if (canAbort() && executeAbort())
      updateAfterAbort();
  }

  public void updateAfterAbort()
  {
    // TERMINATED is set locally without reloading attributes from the server.
    m_state = TERMINATED;

    // Set button states.
    m_process.getEditor().setButtonStates(m_process.getNewProcess());
    m_process.getEditor().setTitlebar();
  }

  public boolean canAbort()
  {
    if (m_workflowId == null || m_workflowId.length() == 0)
      return (false);

    // Abort is allowed from RUNNING or HALTED; DORMANT, FINISHED and TERMINATED instances get a
    // message instead.
    if (m_state != RUNNING && m_state != HALTED)
    {
      DfWorkflowMessageDialog.showMessage(
        m_process.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(),
        "DF_WF_WORKFLOW_NOT_RUNNING_OR_HALTED_NO_ABORT_MSG",
        "DF_WF_RTMODE_DIALOG_TITLE", JOptionPane.OK_OPTION, null, null, null);
      return (false);
    }

    return (true);
  }

  protected String   m_workflowId;
  /**
   * Defaults to 0, DORMANT, unless a subclass assigns it.
   */
  protected int	     m_state;
  protected DfEditorWorkflowProcess m_process;
  protected String   m_name;
  protected String   m_supervisor;
  protected String   m_creator;
  protected String   m_startDate;
  protected String   m_processId;
  /**
   * Keyed by Integer sequence number and read by the can- and update-methods for activity-level
   * operations.
   */
  protected Hashtable m_seqNoToActivityTable  = null;
  /**
   * Keyed by activity object id and filled by loadAllActivityStates.
   */
  protected Hashtable m_actObjIdToActivityTable = null;
}
