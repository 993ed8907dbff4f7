package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PBValidationError;

/**
 * User object for an error row, shown as the resource error tag, " : " and the message.
 */
public class ErrorNode
{
	// To hold tag string
	String tagName = DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_ERROR_TAG");

	// To store validation messages
	String message = "";

	/**
	 * Keeps the PBValidationError this row was built from, so callers can get back to it.
	 */
	PBValidationError error = null;

	// Constructor
	public ErrorNode(PBValidationError validationError, String msg)
	{
		error = validationError;
		message = msg;
	} /* end ErrorNode */

	// This method returns string to display
	public String toString()
	{
		return tagName + " : " + message;
	} /* end toString */

	public PBValidationError getValidationError()
	{
		return error;
	} /* end getValidationError */
} /* end ErrorNode class */
