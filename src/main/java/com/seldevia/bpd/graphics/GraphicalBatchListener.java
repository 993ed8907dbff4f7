/*
 * Receives the opening and closing call around each batch of EditViewer changes, such as a
 * selection reset.
 */
package com.seldevia.bpd.graphics;

import java.util.EventListener;

public interface GraphicalBatchListener extends EventListener {

    public abstract void graphicalStartBatch(GraphicalBatchEvent event);

    public abstract void graphicalEndBatch(GraphicalBatchEvent event);

}
