/*
 * Timer task that sends the same KeepSessionAliveRequest to the stored URL on each tick and
 * ignores the response; sendRequest catches its own exceptions.
 */
package com.seldevia.bpd.http;

import java.net.URL;
import java.util.TimerTask;

class KeepSessionAliveTask extends TimerTask {
    protected URL                   m_url;
    protected KeepSessionAliveRequest m_request;    
    
    public KeepSessionAliveTask(URL url) {
        m_url = null;

        m_url = url;
        m_request = new KeepSessionAliveRequest();
    }
    
    public void run() {
        m_request.sendRequest(m_url);
    }
}
