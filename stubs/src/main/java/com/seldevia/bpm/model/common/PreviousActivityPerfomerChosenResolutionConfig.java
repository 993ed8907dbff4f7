// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

import com.seldevia.bpm.model.activity.Activity;
import java.util.List;

/** A PreviousActivityPerfomerChosenResolutionConfig of the process model; ModelFactory.INSTANCE creates it. */
public interface PreviousActivityPerfomerChosenResolutionConfig extends DataResolutionConfig {
    Activity getActivity();
    void setActivity(Activity value);
    List<DataResolutionConfig> getSelectableGroups();
}
