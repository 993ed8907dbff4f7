// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.DataResolutionConfig;

/** The bean behind {@link DataResolutionConfig}: one field per feature, saved as java.beans XML. */
public class DataResolutionConfigImpl extends ModelObject implements DataResolutionConfig {
}
