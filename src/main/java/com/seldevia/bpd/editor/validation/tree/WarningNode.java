package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PBValidationError;

/**
 * User object for a warning row, shown as the resource warning tag, " : " and the message. It
 * keeps the PBValidationError it was built from.
 */
public class WarningNode
{
	// To hold tag string
	String tagName = DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_WARNING_TAG");

	// To store validation messages
	String message = "";

	PBValidationError error = null;

	// Constructor
	public WarningNode(PBValidationError validationError, String msg)
	{
		error = validationError;
		message = msg;
	} /* end WarningNode */

	// This method returns string to display
	public String toString()
	{
		return tagName + " : " + message;
	} /* end toString */

	public PBValidationError getValidationError()
	{
		return error;
	} /* end getValidationError */
} /* end WarningNode class */
