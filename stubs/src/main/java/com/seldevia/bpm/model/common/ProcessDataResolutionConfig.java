// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

import com.seldevia.bpm.model.process.DataLeafNode;

/** A ProcessDataResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface ProcessDataResolutionConfig extends DataResolutionConfig {
    DataLeafNode getDataLeafNode();
    void setDataLeafNode(DataLeafNode value);
}
