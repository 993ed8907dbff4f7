/*
 * Listener notified through timerActionChanged with a TimerActionPanelEvent.
 */
package com.seldevia.bpd.editor;

import java.util.EventListener;

public interface TimerActionPanelListener extends EventListener
{
    public void timerActionChanged(TimerActionPanelEvent e);
}
