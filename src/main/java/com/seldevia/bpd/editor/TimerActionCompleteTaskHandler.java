/*
 * Timer action handler for completing a task. It supplies the localized action name, the
 * TimerCompleteTaskPanel class that edits the action, and new TimerCompleteTaskModuleConfigModel
 * instances together with that model's class name.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerCompleteTaskPanel;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;

public class TimerActionCompleteTaskHandler extends TimerActionHandler
{
    public String getNlsName()
    {
        return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_COMPLETE_TASK");
    }

    /**
     * Returns the panel's Class object, not a string.
     */
    public Class getPanelClassName()
    {
        return TimerCompleteTaskPanel.class;
    }

    /**
     * Each call creates a new config model of the same type that getModuleConfigClassName names.
     */
    public TimerModuleConfigModel createModuleConfig()
    {
        return new TimerCompleteTaskModuleConfigModel();
    }

    public String getModuleConfigClassName()
    {
        return TimerCompleteTaskModuleConfigModel.class.getName();
    }

}
