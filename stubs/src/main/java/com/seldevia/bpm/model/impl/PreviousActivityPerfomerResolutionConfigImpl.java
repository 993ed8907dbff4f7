// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;

/** The bean behind {@link PreviousActivityPerfomerResolutionConfig}: one field per feature, saved as java.beans XML. */
public class PreviousActivityPerfomerResolutionConfigImpl extends DataResolutionConfigImpl implements PreviousActivityPerfomerResolutionConfig {
    private Activity activity;
    public Activity getActivity() { return activity; }
    public void setActivity(Activity value) { Activity old = activity; activity = value; fire("activity", old, value); }
    private boolean assignToAllPerformers;
    public boolean isAssignToAllPerformers() { return assignToAllPerformers; }
    public void setAssignToAllPerformers(boolean value) { Boolean old = assignToAllPerformers; assignToAllPerformers = value; fire("assignToAllPerformers", old, value); }
}
