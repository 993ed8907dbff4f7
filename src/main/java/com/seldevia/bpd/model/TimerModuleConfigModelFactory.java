/*
 * Maps a timer aspect's fully qualified class name to a new, empty config model of the matching
 * kind. The notification, method and start-process strings equal what those models return from
 * getModuleName. An unknown or null name returns null, so callers must check the result; calling
 * equals on the literal keeps a null name from throwing.
 */
package com.seldevia.bpd.model;

public class TimerModuleConfigModelFactory
{

    public static TimerModuleConfigModel creatModel(String sModuleName)
    {
        if ("com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect".equals(sModuleName))
        {
            return new TimerCompleteTaskModuleConfigModel();
        }
        else if ("com.seldevia.bpm.timer.aspect.DelegateWorkitemsTimerAspect".equals(sModuleName))
        {
            return new TimerDelegateTaskModuleConfigModel();
        }
        else if ("com.seldevia.bpm.timer.aspect.NotificationTimerAspect".equals(sModuleName))
        {
            return new TimerNotificationModuleConfigModel();
        }
        else if ("com.seldevia.bpm.timer.aspect.DoMethodTimerAspect".equals(sModuleName))
        {
            return new TimerRunMethodModuleConfigModel();
        }
        else if ("com.seldevia.bpm.timer.aspect.StartProcessTimerAspect".equals(sModuleName))
        {
            return new TimerStartWFModuleConfigModel();
        }
        return null;
    }

}
