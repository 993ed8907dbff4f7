package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.util.EventObject;

/**
 * DfEditorWorkflowProcessEvent is the event that will be fired when the state of a DfEditorWorkflowProcess undergoes a change.
 * 
 */
public class DfEditorWorkflowProcessEvent extends EventObject
{

  private DfWorkflowProcessModel processModel;

  /**
   * The event source is the editor process; getProcess returns the model passed here, not that
   * source.
   */
  public DfEditorWorkflowProcessEvent (DfEditorWorkflowProcess process, DfWorkflowProcessModel processModel)
  {
    super (process);
    this.processModel = processModel;
  }

  public DfWorkflowProcessModel getProcess ()
  {
    return processModel;
  }

}
