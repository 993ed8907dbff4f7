/*
 * Callbacks Graph sends once per object after each insert or remove.
 */
package com.seldevia.bpd.graphics;

import java.util.EventListener;

public interface GraphListener extends EventListener {
    public abstract void graphObjectInserted(GraphEvent event);

    public abstract void graphObjectRemoved(GraphEvent event);
}
