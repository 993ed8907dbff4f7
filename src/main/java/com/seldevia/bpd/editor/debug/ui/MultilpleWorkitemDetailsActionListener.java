/*
 * Opens the details view for several workitems paused together, through
 * MultipleWorkitemDetailsHelper, using the context list that ManualTaskHandler assigns to the
 * package-visible field.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.debug.utils.MultipleWorkitemDetailsHelper;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class MultilpleWorkitemDetailsActionListener implements ActionListener
{
  protected List<DebugEventContext> contextList;
  private DfWorkflowDebugManager debugManager;

  public MultilpleWorkitemDetailsActionListener(DfWorkflowDebugManager debugManager)
  {
    this.debugManager = debugManager;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Clicks are ignored until a list with at least one context has been assigned.
    if (contextList == null || contextList.isEmpty())
      return;

    MultipleWorkitemDetailsHelper.showMultipleWorkitemDetails(debugManager, contextList);
  }

}
