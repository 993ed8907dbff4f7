/*
 * Runs a KeepSessionAliveTask on a private Timer so the URL gets a request each period. The
 * constructor only builds the timer and task, run starts them and destroy stops both.
 */
package com.seldevia.bpd.http;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class periodically sends a request to the server to keep the 
 * HTTP session alive.
 */
public class KeepSessionAlive {
    protected URL    m_url;
    protected long   m_period;
    protected Timer  m_timer;
    protected TimerTask m_task;

    public KeepSessionAlive(URL url, int seconds) {
        m_url = null;
        m_period = 0;
        
        m_timer = null;
        m_task = null;
        
        m_url = url;
        m_period = seconds * 1000;

        m_timer = new Timer();
        m_task = new KeepSessionAliveTask(m_url);
    }
    
    public void run() {
        // A TimerTask can be scheduled only once, so calling run twice, or after destroy, throws
        // IllegalStateException.
        m_timer.schedule(m_task, m_period, m_period);
    }
    
    public void destroy() {
        m_timer.cancel();
        m_task.cancel();
    }    
}
