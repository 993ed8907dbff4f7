// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Transition;

/** The bean behind {@link Transition}: one field per feature, saved as java.beans XML. */
public class TransitionImpl extends ModelObject implements Transition {
}
