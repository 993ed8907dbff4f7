/*
 * Describes the select-one timer action by pairing the select-one label with
 * TimerSelectOneEmptyPanel as its editor. Each createModuleConfig call returns a new
 * TimerSelectOneModuleConfigModel. TimerInfo keeps one instance of this handler as
 * TIMERACTION_SELECTONE.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerSelectOneEmptyPanel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerSelectOneModuleConfigModel;

public class TimerActionSelectOneEmptyHandler extends TimerActionHandler
 {
   public String getNlsName() {
     return DfWorkflowEditor.getResourceString("DF_WF_SELECT_ONE");
   }

   public Class getPanelClassName() {
     return TimerSelectOneEmptyPanel.class;
   }

   public TimerModuleConfigModel createModuleConfig() {
     return new TimerSelectOneModuleConfigModel();
   }

   public String getModuleConfigClassName() {
     return TimerSelectOneModuleConfigModel.class.getName();
   }
 }
