package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;

/**
 * Subprocess row. The renderer gives it the same icon as an activity, and getActivityName returns
 * the subprocess name.
 */
public class SubprocessNode
{
	// To hold activity name
	private String subprocessName = "";

	// Constructor
	public SubprocessNode(String name)
	{
		subprocessName = name;
	} /* end SubprocessNode */

	public String toString()
	{
		return (EditorUtil.substStringParams(
				DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_SUBPROCESS_INFO_MSG"),
				subprocessName, null, null));
	} /* end toString */

	public String getActivityName()
	{
		return subprocessName;
	} /* end getActivityName */
} /* end SubprocessNode class */
