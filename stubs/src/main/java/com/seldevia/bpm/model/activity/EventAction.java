// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A EventAction of the process model; ModelFactory.INSTANCE creates it. */
public interface EventAction {
    String getModuleName();
    void setModuleName(String value);
}
