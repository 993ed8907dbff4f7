/*
 * Describes the run-method timer action by pairing a label from DfWorkflowEditor's resource
 * strings with TimerRunMethodPanel as its editor. createModuleConfig builds a fresh
 * TimerRunMethodModuleConfigModel on each call, and getModuleConfigClassName names that class as a
 * string.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerRunMethodPanel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerRunMethodModuleConfigModel;

public class TimerActionRunMethodHandler extends TimerActionHandler
 {
   public String getNlsName() {
     return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_RUN_METHOD");
   }

   public Class getPanelClassName() {
     return TimerRunMethodPanel.class;
   }

   public TimerModuleConfigModel createModuleConfig() {
     return new TimerRunMethodModuleConfigModel();
   }

   public String getModuleConfigClassName() {
     return TimerRunMethodModuleConfigModel.class.getName();
   }
 }
