/*
 * Callbacks for a workflow process being opened, closed or reconnected; each receives an event
 * that carries the process model.
 */
package com.seldevia.bpd.editor;

import java.util.EventListener;

public interface DfEditorWorkflowProcessListener extends EventListener
{
  public void processOpened (DfEditorWorkflowProcessEvent workflowEvent);

  public void processClosed (DfEditorWorkflowProcessEvent workflowEvent);

  public void processReconnect(DfEditorWorkflowProcessEvent workflowEvent);

  

}
