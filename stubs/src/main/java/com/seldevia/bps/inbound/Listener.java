// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound;

/**
 * Waits for the messages of one inbound activity. While it runs, the inbound servlets hand it the
 * messages posted to /bps/http/&lt;path&gt; and /bps/webservice/&lt;path&gt;.
 */
public interface Listener {

    String getActivityId();

    /** The last step of the URL the listener answers on. */
    String getPath();

    void start() throws Exception;

    void shutdown() throws Exception;

    boolean isRunning();
}
