/*
 * Timer action handler for delegating a task. It supplies the localized action name, the
 * TimerDelegateTaskPanel class that edits the action, and new TimerDelegateTaskModuleConfigModel
 * instances together with that model's class name.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerDelegateTaskPanel;
import com.seldevia.bpd.model.TimerDelegateTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;

public class TimerActionDelegateTaskHandler extends TimerActionHandler
{
    public String getNlsName()
    {
        return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_DELEGATE_TASK");
    }

    /**
     * Returns the panel's Class object, not a string.
     */
    public Class getPanelClassName()
    {
        return TimerDelegateTaskPanel.class;
    }

    /**
     * Each call creates a new config model of the same type that getModuleConfigClassName names.
     */
    public TimerModuleConfigModel createModuleConfig()
    {
        return new TimerDelegateTaskModuleConfigModel();
    }

    public String getModuleConfigClassName()
    {
        return TimerDelegateTaskModuleConfigModel.class.getName();
    }

}
