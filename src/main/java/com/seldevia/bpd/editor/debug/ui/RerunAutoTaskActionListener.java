/*
 * Reruns the automatic task of the workitem held by AutoTaskHandler. The text areas are cleared,
 * the debug manager reruns the workitem, the button is disabled, the error state is cleared and
 * the debugger's current context is reset to null. Any exception is printed and shown in an error
 * dialog that names the activity.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class RerunAutoTaskActionListener implements ActionListener
{
  private AutoTaskHandler autoTaskHandler;

  public RerunAutoTaskActionListener(final AutoTaskHandler autoTaskHandler)
  {
    this.autoTaskHandler = autoTaskHandler;
  }

  public void actionPerformed(ActionEvent event)
  {
    DebugEventContext context = autoTaskHandler.getCurrentEventContext();

    final DfWorkflowDebugManager debugManager = autoTaskHandler.getDebugManager();
    try
    {
      autoTaskHandler.clearTextAreas();
      debugManager.rerunAutoTask(context.getWorkitemId());
      // These steps run only if the rerun call returns without throwing; on failure the button
      // stays enabled and the error dialog is shown instead.
      autoTaskHandler.rerunAutoTaskButton.setEnabled(false);
      autoTaskHandler.clearErrorCondition(context);
      debugManager.getWorkflowDebugger().updateCurrentContext(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(),
                      "DF_WF_DEBUG_EXECUTE_WORKITEM_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE",
                      JOptionPane.ERROR_MESSAGE, debugManager.getProcessEngineModelHelper().getActivityName(
                                      context.getActivityId()),
                      null, null, e.getMessage());
    }
  }

}
