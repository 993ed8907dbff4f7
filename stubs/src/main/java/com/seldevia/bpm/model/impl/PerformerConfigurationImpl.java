// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.PerformerConfiguration;

/** The bean behind {@link PerformerConfiguration}: one field per feature, saved as java.beans XML. */
public class PerformerConfigurationImpl extends ModelObject implements PerformerConfiguration {
}
