// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import java.util.List;

/** A CorrelationSet of the process model; ModelFactory.INSTANCE creates it. */
public interface CorrelationSet {
    String getName();
    void setName(String value);
    List<DataLeafNode> getMembers();

}
