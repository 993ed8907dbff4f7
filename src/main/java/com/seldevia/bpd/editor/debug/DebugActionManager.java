/*
 * Turns the debugger's step over, step into and continue button commands into actions on the
 * current pause, which is held as the list of debug event contexts passed to updateContext.
 * updateContext also enables or disables the buttons. actionPerformed acts only when the contexts
 * describe the current activity or an initiation is in progress, and then runs the matching
 * do...Action method. On success it records the action flag, disables the buttons, consumes the
 * breakpoint for step over and continue, and clears the list, so the same pause cannot be acted on
 * twice. BreakpointManager reads the flag through getActionFlag to decide later stops.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowDebugger;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpm.engine.state.WorkItemRuntimeState;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

public class DebugActionManager
    implements ActionListener
{

    public static final String ACTION_COMMAND_STEP_OVER = "ACTION_COMMAND_STEP_OVER";
    public static final String ACTION_COMMAND_STEP_INTO = "ACTION_COMMAND_STEP_INTO";
    public static final String ACTION_COMMAND_CONTINUE = "ACTION_COMMAND_CONTINUE";
    /**
     * Null or empty means no pause can be acted on; the first element is treated as the current
     * activity and work item.
     */
    public List<DebugEventContext> contextList;
    private DfWorkflowDebugger workflowDebugger;
    private DfWorkflowDebugManager debugManager;
    /**
     * Starts at zero by Java default and is reset to zero by reInit.
     */
    private int actionFlag;
    public static final int STEP_OVER_ACTION_FLAG = 1;
    public static final int STEP_INTO_ACTION_FLAG = 2;
    public static final int CONTINUE_ACTION_FLAG = 3;

    public DebugActionManager(DfWorkflowDebugger dfworkflowdebugger)
    {
        contextList = null;
        workflowDebugger = dfworkflowdebugger;
        debugManager = dfworkflowdebugger.getDebugManager();
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Button events that arrive while no pause is pending are ignored, so a late click does
        // nothing.
        if(contextList == null || contextList.isEmpty())
            return;
        if(!debugManager.isCurrentActivity(contextList) && !debugManager.isWorkflowInitiationInProgress())
            return;
        // The debugger is locked too: a pause this action releases goes on only once the flag,
        // the consumed breakpoint and the buttons below are set, so it does not stop again here.
        synchronized(workflowDebugger)
        {
        synchronized(debugManager)
        {
            try
            {
                // The name is read before the action runs, because contextList becomes null once
                // an action succeeds.
                String currentActivityName = debugManager.getProcessEngineModelHelper().getActivityName((contextList.get(0)).getActivityId());
                if(actionevent.getActionCommand().equals("ACTION_COMMAND_STEP_OVER"))
                {
                    if(doStepOverAction())
                    {
                        actionFlag = 1;
                        workflowDebugger.setDebugButtonsEnabled(false);
                        // Consuming the current activity's breakpoint keeps breakAtActivity from
                        // stopping there again when execution resumes.
                        consumeBreakpoint(currentActivityName);
                        contextList = null;
                    }
                } else
                if(actionevent.getActionCommand().equals("ACTION_COMMAND_STEP_INTO"))
                {
                    if(doStepIntoAction())
                    {
                        // Step into leaves the breakpoint unconsumed; under flag 2,
                        // breakAtActivity stops at every activity anyway.
                        actionFlag = 2;
                        workflowDebugger.setDebugButtonsEnabled(false);
                        contextList = null;
                    }
                } else
                if(actionevent.getActionCommand().equals("ACTION_COMMAND_CONTINUE"))
                    if(doContinueAction())
                    {
                        actionFlag = 3;
                        workflowDebugger.setDebugButtonsEnabled(false);
                        consumeBreakpoint(currentActivityName);
                        contextList = null;
                    }
            }
            catch(Throwable throwable)
            {
                // An exception thrown before a success branch leaves the flag, the buttons and the
                // contexts as they were, so the user can try again.
                throwable.printStackTrace();
            }
            return;
        }
        }
    }

    private void consumeBreakpoint(String s)
    {
        debugManager.getBreakpointManager().consumeBreakpoint(s);
    }

    /**
     * Turns step mode on so that the next activity stops, then handles the first context. An
     * inbound initiate activity simply resumes. Manual tasks are completed through
     * acquireAndCompleteManualTasks. A paused work item is rerun by the auto-task handler. A
     * finished item, or a debugger waiting to continue, resumes. Any other state changes nothing
     * but still returns true. A false result keeps the pause open.
     */
    private boolean doStepOverAction()
    {
        debugManager.getBreakpointManager().setStepMode(true);
        String currentActivityId = (contextList.get(0)).getActivityId();
        String currentActivityName = debugManager.getProcessEngineModelHelper().getActivityName(currentActivityId);
        if(debugManager.getProcessEngineModelHelper().isInboundInitiate(currentActivityId))
        {
            workflowDebugger.continueExecution();
            workflowDebugger.resetTabToWorkflowRunning();
            return true;
        }
        String currentWorkitemId = (contextList.get(0)).getWorkitemId();
        // Only the first context's work item state decides the path taken.
        WorkItemRuntimeState workitemState = debugManager.getWorkitemState(currentWorkitemId);
        if(debugManager.getProcessEngineModelHelper().isManualTask(currentActivityId))
            return acquireAndCompleteManualTasks();
        if(workitemState == WorkItemRuntimeState.WI_STATE_PAUSED)
            try
            {
                workflowDebugger.getAutoTaskHandler().fireRerunAction();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_COMPLETE_WORKITEM_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, currentActivityName, null, null, exception.getMessage());
                return false;
            }
        else
        if(workitemState == WorkItemRuntimeState.WI_STATE_FINISHED || workflowDebugger.isWaitingToContinue())
        {
            workflowDebugger.continueExecution();
            workflowDebugger.resetTabToWorkflowRunning();
        }
        return true;
    }

    /**
     * Manual tasks and a debugger waiting to continue are refused. An inbound initiate activity
     * resumes execution but still returns false, so the flag is not set and the buttons and
     * contexts stay as they were. Only a successful auto-task rerun counts as a step into; the
     * work item state is not checked here.
     */
    private boolean doStepIntoAction()
    {
        String currentActivityId = (contextList.get(0)).getActivityId();
        String currentActivityName = debugManager.getProcessEngineModelHelper().getActivityName(currentActivityId);
        if(debugManager.getProcessEngineModelHelper().isManualTask(currentActivityId))
            return false;
        if(debugManager.getProcessEngineModelHelper().isInboundInitiate(currentActivityId))
        {
            workflowDebugger.continueExecution();
            return false;
        }
        if(workflowDebugger.isWaitingToContinue())
            return false;
        try
        {
            workflowDebugger.getAutoTaskHandler().fireRerunAction();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_EXECUTE_WORKITEM_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, currentActivityName, null, null, exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The same cases as step over, but step mode is turned off. After a successful continue, flag
     * 3 limits later stops to unconsumed user breakpoints and to manual tasks with a manual
     * transition.
     */
    private boolean doContinueAction()
    {
        debugManager.getBreakpointManager().setStepMode(false);
        String currentActivityId = (contextList.get(0)).getActivityId();
        String currentActivityName = debugManager.getProcessEngineModelHelper().getActivityName(currentActivityId);
        if(debugManager.getProcessEngineModelHelper().isInboundInitiate(currentActivityId))
        {
            workflowDebugger.continueExecution();
            workflowDebugger.resetTabToWorkflowRunning();
            return true;
        }
        String currentWorkitemId = (contextList.get(0)).getWorkitemId();
        WorkItemRuntimeState workitemState = debugManager.getWorkitemState(currentWorkitemId);
        if(debugManager.getProcessEngineModelHelper().isManualTask(currentActivityId))
            return acquireAndCompleteManualTasks();
        if(workitemState == WorkItemRuntimeState.WI_STATE_PAUSED)
            try
            {
                workflowDebugger.getAutoTaskHandler().fireRerunAction();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_COMPLETE_WORKITEM_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, currentActivityName, null, null, exception.getMessage());
                return false;
            }
        else
        if(workitemState == WorkItemRuntimeState.WI_STATE_FINISHED || workflowDebugger.isWaitingToContinue())
        {
            workflowDebugger.continueExecution();
            workflowDebugger.resetTabToWorkflowRunning();
        }
        return true;
    }

    /**
     * A manual transition makes the action fail, so the user has to complete that task. Otherwise
     * every context's work item is handled. Dormant items are acquired and then completed,
     * acquired items are completed, and items in any other state are skipped. A failed acquire
     * returns false at once, and items already completed in the loop stay completed.
     */
    private boolean acquireAndCompleteManualTasks()
    {
        String currentActivityId = (contextList.get(0)).getActivityId();
        if(debugManager.getProcessEngineModelHelper().isTransitionTypeManual(currentActivityId))
            return false;
        for(Iterator<DebugEventContext> contextItr = contextList.iterator(); contextItr.hasNext();)
        {
            String workitemId = (contextItr.next()).getWorkitemId();
            WorkItemRuntimeState currentWorkitemState = debugManager.getWorkitemState(workitemId);
            if(currentWorkitemState == WorkItemRuntimeState.WI_STATE_DORMANT)
            {
                try
                {
                    debugManager.acquireWorkitem(workitemId);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_COMPLETE_WORKITEM_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, debugManager.getProcessEngineModelHelper().getActivityName(currentActivityId), null, null, exception.getMessage());
                    return false;
                }
                debugManager.completeWorkitem(workitemId);
                continue;
            }
            if(currentWorkitemState == WorkItemRuntimeState.WI_STATE_ACQUIRED)
                debugManager.completeWorkitem(workitemId);
        }

        return true;
    }

    /**
     * Uses the same test as actionPerformed, so the buttons are enabled only when a click would
     * actually be acted on.
     */
    public void updateContext(List<DebugEventContext> list)
    {
        contextList = list;
        if(contextList == null || contextList.isEmpty() || !debugManager.isCurrentActivity(contextList) && !debugManager.isWorkflowInitiationInProgress())
        {
            workflowDebugger.setDebugButtonsEnabled(false);
        } else
        {
            workflowDebugger.setDebugButtonsEnabled(true);
            return;
        }
    }

    /**
     * Each run starts clean: the flag of the previous run's last action is not kept.
     */
    public void reInit()
    {
        actionFlag = 0;
    }

    /**
     * Zero at the start of each run until the first action succeeds, then one of the ACTION_FLAG
     * values.
     */
    public int getActionFlag()
    {
        return actionFlag;
    }
}
