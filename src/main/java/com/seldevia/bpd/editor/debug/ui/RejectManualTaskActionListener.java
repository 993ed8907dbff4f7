/*
 * Rejects the paused workitems in the handler's current context list. Each workitem whose activity
 * has a manual transition type is sent to the reject activities selected in the handler's reject
 * list, and the reject button is then disabled.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class RejectManualTaskActionListener implements ActionListener
{
  private ManualTaskHandler manualTaskHandler;

  public RejectManualTaskActionListener(final ManualTaskHandler manualTaskHandler)
  {
    this.manualTaskHandler = manualTaskHandler;
  }

  public void actionPerformed(ActionEvent event)
  {
    final List<DebugEventContext> contextList = manualTaskHandler.getCurrentContextList();

    final DfWorkflowDebugManager debugManager = manualTaskHandler.getDebugManager();

    if (contextList == null || contextList.isEmpty())
      return;

    // The same selected reject targets are applied to every qualifying workitem; contexts whose
    // activity lacks a manual transition are skipped.
    for (final DebugEventContext context : contextList)
    {
      if (debugManager.getProcessEngineModelHelper().isTransitionTypeManual(context.getActivityId()))
      {
        Object[] rejectActIdArray = manualTaskHandler.getRejectActivityNames();
        List<String> rejectActIdList = new ArrayList<String>(rejectActIdArray.length);
        for (Object element : rejectActIdArray)
        {
          // The cast holds because the reject list is filled from a List of String activity ids.
          rejectActIdList.add((String) element);
        }
        debugManager.rejectWorkitemWithManualTransitions(context.getWorkitemId(), rejectActIdList);

      }

    }
    manualTaskHandler.rejectButton.setEnabled(false);
  }
}
