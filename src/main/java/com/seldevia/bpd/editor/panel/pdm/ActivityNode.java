/*
 * Wraps an activity model for display in a tree, using the activity's name as the node text and
 * letting callers read or replace the wrapped model.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.model.DfActivityModel;

/*
 * The wrapper class between an activity and the activity tree. 
 */
public class ActivityNode
{
    public ActivityNode(DfActivityModel _activityModel)
    {
        activityModel = _activityModel;
    }

    public String toString()
    {
        // Neither the constructor nor the setter rejects null, so a null model makes this throw a
        // NullPointerException.
        return activityModel.getActivityName();
    }

    public DfActivityModel getActivityModel()
    {
        return activityModel;
    }

    public void setActivityModel(DfActivityModel activityModel)
    {
        this.activityModel = activityModel;
    }

    private DfActivityModel activityModel;
}
