package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;

/**
 * User object for an activity row. toString substitutes the activity name into a resource message,
 * and that text is what the tree shows.
 */
public class ActivityNode
{
	// To hold activity name
	private String activityName = "";

	// Constructor
	public ActivityNode(String name)
	{
		activityName = name;
	} /* end ActivityNode */

	public String toString()
	{
		return (EditorUtil.substStringParams(
				DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_ACT_INFO_MSG"),
				activityName, null, null));
	} /* end toString */

	public String getActivityName()
	{
		return activityName;
	} /* end getActivityName */
} /* end ActivityNode class */
