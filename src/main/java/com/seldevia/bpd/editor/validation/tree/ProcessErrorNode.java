package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.editor.DfWorkflowEditor;

/**
 * Process-level row whose text is a single resource message with no parameters.
 */
public class ProcessErrorNode
{
	// Constructor
	public ProcessErrorNode()
	{
	} /* end ProcessErrorNode */

	public String toString()
	{
		return (DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_PROCESS_INFO_MSG"));
	} /* end toString */
}/* end ProcessErrorNode class */
