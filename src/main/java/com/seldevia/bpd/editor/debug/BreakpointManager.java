/*
 * Decides whether the workflow debugger should pause at a named activity. It combines the user
 * breakpoints taken from the editor's process model, the breakpoints added for failed tasks, step
 * mode and the flag of the last debug action. Breakpoints the user has already moved past are
 * recorded as consumed, so the same activity does not stop again, and reInit clears all of this
 * per-run state.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;

import java.util.ArrayList;
import java.util.List;

public class BreakpointManager
{

    private List<String> breakPoints;
    private boolean stepMode;
    private DfWorkflowDebugManager debugManager;
    private List<String> failedTaskBreakPoints;
    private List<String> consumedBreakpoints;

    public BreakpointManager(DfWorkflowDebugManager manager)
    {
        debugManager = manager;
        // Breakpoints are read from the process model once, here; reInit leaves this list alone.
        breakPoints = manager.getWorkflowDebugger().getEditor().getProcessModel().getBreakPoints();
        consumedBreakpoints = new ArrayList<String>();
        failedTaskBreakPoints = new ArrayList<String>();
        stepMode = false;
    }

    public void setStepMode(boolean flag)
    {
        stepMode = flag;
    }

    /**
     * The checks run in a fixed order. With action flag 3 (continue), only an unconsumed user
     * breakpoint or a manual task with a manual transition stops, even when step mode is on or a
     * failed-task breakpoint exists. With flag 2 every activity stops. With flag 0 or 1, the last
     * line stops in step mode or at a failed-task breakpoint unless the name has been consumed.
     */
    public boolean breakAtActivity(String s)
    {
        String activityId = debugManager.getProcessEngineModelHelper().getActivityIdForActivityName(s);
        // Manual tasks with a manual transition always stop the debugger
        if(debugManager.getProcessEngineModelHelper().isManualTask(activityId) && debugManager.getProcessEngineModelHelper().isTransitionTypeManual(activityId))
            return true;
        if(breakPoints.contains(s) && !consumedBreakpoints.contains(s))
            return true;
        int actionFlag = debugManager.getWorkflowDebugger().getDebugActionManager().getActionFlag();
        if(actionFlag == 3)
            return false;
        if(actionFlag == 2)
            return true;
        return !consumedBreakpoints.contains(s) && (stepMode || breakPoints.contains(s) || failedTaskBreakPoints.contains(s));
    }

    public void addFailedTaskBreakPoint(String s)
    {
        if(!failedTaskBreakPoints.contains(s))
            failedTaskBreakPoints.add(s);
    }

    public void reInit()
    {
        failedTaskBreakPoints.clear();
        consumedBreakpoints.clear();
        stepMode = false;
    }

    public void removeFailedTaskBreakpoint(String s)
    {
        failedTaskBreakPoints.remove(s);
    }

    /**
     * Duplicates are skipped, so the single remove in removeConsumedBreakpoint is enough to clear
     * a name.
     */
    public void consumeBreakpoint(String s)
    {
        if(!consumedBreakpoints.contains(s))
            consumedBreakpoints.add(s);
    }

    public void removeConsumedBreakpoint(String s)
    {
        consumedBreakpoints.remove(s);
    }
}
