// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.inbound;

import com.seldevia.bps.ServiceDefinition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener of an inbound activity. Its path is the activity's name; a running listener is
 * also found by the activity's id.
 */
public class InboundListener implements Listener {

    private static final Map<String, Listener> RUNNING = new ConcurrentHashMap<String, Listener>();

    private final String activityId;
    private final String activityName;
    private volatile boolean running;

    public InboundListener(String activityId, String activityName, ServiceDefinition serviceDefinition) {
        this.activityId = activityId;
        this.activityName = activityName;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getPath() {
        return activityName != null ? activityName : activityId;
    }

    public void start() {
        if (activityId != null) {
            RUNNING.put(activityId, this);
        }
        RUNNING.put(getPath(), this);
        running = true;
    }

    public void shutdown() {
        running = false;
        RUNNING.values().removeIf(l -> l == this);
    }

    public boolean isRunning() {
        return running;
    }

    /** The running listener whose path or activity id is the given name, or null. */
    static Listener find(String name) {
        return name == null ? null : RUNNING.get(name);
    }
}
