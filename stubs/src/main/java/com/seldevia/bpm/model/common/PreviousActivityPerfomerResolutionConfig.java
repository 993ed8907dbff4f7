// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

import com.seldevia.bpm.model.activity.Activity;

/** A PreviousActivityPerfomerResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface PreviousActivityPerfomerResolutionConfig extends DataResolutionConfig {
    Activity getActivity();
    void setActivity(Activity value);
    boolean isAssignToAllPerformers();
    void setAssignToAllPerformers(boolean value);
}
