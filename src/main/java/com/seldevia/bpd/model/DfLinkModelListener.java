package com.seldevia.bpd.model;

import java.util.EventListener;

/**
 * This interface defines the requirements for a class that wants
 * to receive events from a link changing its source or destination
 * activity.
 */
public interface DfLinkModelListener extends EventListener {

    /**
     * Called after the link already points at the new activity and port.
     */
    public void linkModelChangeActivity(DfLinkModelEvent e);

}
