// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.DelegateTaskAction;
import com.seldevia.bpm.model.activity.Performer;

/** The bean behind {@link DelegateTaskAction}: one field per feature, saved as java.beans XML. */
public class DelegateTaskActionImpl extends EventActionImpl implements DelegateTaskAction {
    private Performer performer;
    public Performer getPerformer() { return performer; }
    public void setPerformer(Performer value) { Performer old = performer; performer = value; fire("performer", old, value); }
}
