/*
 * Describes the start-workflow timer action by pairing its label with TimerStartWFPanel as its
 * editor. Each createModuleConfig call returns a new TimerStartWFModuleConfigModel, and
 * getModuleConfigClassName names that class as a string.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerStartWFPanel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerStartWFModuleConfigModel;

public class TimerActionStartWFHandler extends TimerActionHandler
 {
   public String getNlsName() {
     return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_START_WF");
   }

   public Class getPanelClassName() {
     return TimerStartWFPanel.class;
   }

   public TimerModuleConfigModel createModuleConfig() {
     return new TimerStartWFModuleConfigModel();
   }

   public String getModuleConfigClassName() {
     return TimerStartWFModuleConfigModel.class.getName();
   }
 }
