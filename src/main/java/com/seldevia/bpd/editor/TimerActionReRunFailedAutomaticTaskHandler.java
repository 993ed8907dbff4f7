/*
 * Supplies a timer action labelled from the rerun-failed-automatic-task resource key but edited
 * with TimerCompleteTaskPanel and stored as a TimerCompleteTaskModuleConfigModel, the same panel
 * and model types as the complete-task action. createModuleConfig returns a new model on each
 * call, and getModuleConfigClassName gives that model's fully qualified class name.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerCompleteTaskPanel;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;

public class TimerActionReRunFailedAutomaticTaskHandler extends TimerActionCompleteTaskHandler
 {
   public String getNlsName() {
     return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_RERUN_FAILED_AUTOMATIC_TASK");
   }

   public Class getPanelClassName() {
     return TimerCompleteTaskPanel.class;
   }

   public TimerModuleConfigModel createModuleConfig() {
     return new TimerCompleteTaskModuleConfigModel();
   }

   public String getModuleConfigClassName() {
     return TimerCompleteTaskModuleConfigModel.class.getName();
   }
 }
