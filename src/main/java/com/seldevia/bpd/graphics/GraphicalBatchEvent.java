/*
 * Marks the start or end of a batch of changes in an EditViewer; the batch kind is one of the
 * integer constants below.
 */
package com.seldevia.bpd.graphics;

import java.util.EventObject;

public class GraphicalBatchEvent extends EventObject {

    // Batch event types.
    public static final int START_INSERT = 0;
    public static final int END_INSERT = 1;
    public static final int START_REMOVE = 2;
    public static final int END_REMOVE = 3;
    /**
     * EditViewer's selection methods send this pair, START through graphicalStartBatch and END
     * through graphicalEndBatch.
     */
    public static final int START_SELECTION_CHANGES = 4;
    public static final int END_SELECTION_CHANGES = 5;

    
    private int m_eventType;

    public GraphicalBatchEvent(EditViewer src, int type) {
        super(src);
        m_eventType = type;
    }

    public int getBatchType() {
        return m_eventType;
    }

}
