// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.User;

/** The bean behind {@link User}: one field per feature, saved as java.beans XML. */
public class UserImpl extends PerformerImpl implements User {
}
