package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.TimerModuleConfigModel;

/**
 * One action a timer can take (notify, start a workflow, run a method, ...). Each handler names
 * the action for display, the panel that edits it and the module configuration model it saves.
 * The handlers are shared single instances (see the TIMERACTION_ constants of TimerInfo).
 */
public abstract class TimerActionHandler
{
    /**
     * @return the localized name of the action, as shown in the action combo box
     */
    public abstract String getNlsName();

    /**
     * @return the class of the panel that edits the action's settings
     */
    public abstract Class getPanelClassName();

    /**
     * @return a new module configuration model for the action
     */
    public abstract TimerModuleConfigModel createModuleConfig();

    /**
     * @return the name of the class createModuleConfig builds; a saved timer's action is found by it
     */
    public abstract String getModuleConfigClassName();

    public String toString()
    {
        return getNlsName();
    }
}
