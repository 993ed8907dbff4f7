package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.editor.PBValidationError;

/**
 * Error row for process data. Its tag is fixed English text, not a resource string, and the
 * renderer gives it the data icon.
 */
public class ProcessDataErrorNode
{
	// To hold tag string
	String tagName = "Process Data Error";

	// To store validation messages
	String message = "";

	PBValidationError error = null;

	// Constructor
	public ProcessDataErrorNode(PBValidationError validationError, String msg)
	{
		error = validationError;
		message = msg;
	} /* end ProcessDataErrorNode */

	// This method returns string to display
	public String toString()
	{
		return tagName + " : " + message;
	} /* end toString */

	public PBValidationError getValidationError()
	{
		return error;
	} /* end getValidationError */
} /* end ProcessDataErrorNode class */
