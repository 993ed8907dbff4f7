// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;

/** The bean behind {@link DefaultInitiatePerformerConfiguration}: one field per feature, saved as java.beans XML. */
public class DefaultInitiatePerformerConfigurationImpl extends PerformerConfigurationImpl implements DefaultInitiatePerformerConfiguration {
}
