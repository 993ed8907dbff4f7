/*
 * Timer action handler for notifications. It supplies the localized action name, the
 * TimerNotificationPanel class that edits the action, and new TimerNotificationModuleConfigModel
 * instances together with that model's class name.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerNotificationPanel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;

public class TimerActionNotificationHandler extends TimerActionHandler
{
    public String getNlsName()
    {
        return DfWorkflowEditor.getResourceString("DF_WF_TIMER_ACTION_NOTIFICATION");
    }

    /**
     * Returns the panel's Class object, not a string.
     */
    public Class getPanelClassName()
    {
        return TimerNotificationPanel.class;
    }

    /**
     * Each call creates a new config model of the same type that getModuleConfigClassName names.
     */
    public TimerModuleConfigModel createModuleConfig()
    {
        return new TimerNotificationModuleConfigModel();
    }

    public String getModuleConfigClassName()
    {
        return TimerNotificationModuleConfigModel.class.getName();
    }

}
