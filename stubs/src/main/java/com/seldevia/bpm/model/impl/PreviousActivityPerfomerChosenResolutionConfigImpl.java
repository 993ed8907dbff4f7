// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerChosenResolutionConfig;
import java.util.List;

/** The bean behind {@link PreviousActivityPerfomerChosenResolutionConfig}: one field per feature, saved as java.beans XML. */
public class PreviousActivityPerfomerChosenResolutionConfigImpl extends DataResolutionConfigImpl implements PreviousActivityPerfomerChosenResolutionConfig {
    private Activity activity;
    public Activity getActivity() { return activity; }
    public void setActivity(Activity value) { Activity old = activity; activity = value; fire("activity", old, value); }
    private ModelList<DataResolutionConfig> selectableGroups = new ModelList<DataResolutionConfig>(this, "selectableGroups");
    public List<DataResolutionConfig> getSelectableGroups() { return selectableGroups; }
    public void setSelectableGroups(List<DataResolutionConfig> value) { selectableGroups = new ModelList<DataResolutionConfig>(this, "selectableGroups", value); }
}
