// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.EventAction;

/** The bean behind {@link EventAction}: one field per feature, saved as java.beans XML. */
public class EventActionImpl extends ModelObject implements EventAction {
    private String moduleName;
    public String getModuleName() { return moduleName; }
    public void setModuleName(String value) { String old = moduleName; moduleName = value; fire("moduleName", old, value); }
}
