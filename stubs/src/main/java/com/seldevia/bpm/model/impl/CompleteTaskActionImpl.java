// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.CompleteTaskAction;

/** The bean behind {@link CompleteTaskAction}: one field per feature, saved as java.beans XML. */
public class CompleteTaskActionImpl extends EventActionImpl implements CompleteTaskAction {
}
