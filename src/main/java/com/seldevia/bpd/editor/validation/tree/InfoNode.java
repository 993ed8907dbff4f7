package com.seldevia.bpd.editor.validation.tree;

import com.seldevia.bpd.editor.DfWorkflowEditor;

/**
 * User object for an information row, shown as the resource information tag, " : " and the
 * message.
 */
public class InfoNode
{
	// To hold tag string
	String tagName = DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_INFORMATION_TAG");

	// To store validation messages
	String message = "";

	// Constructor
	public InfoNode(String msg)
	{
		message = msg;
	} /* end InfoNode */

	// This method returns string to display
	public String toString()
	{
		return tagName + " : " + message;
	} /* end toString */
} /* end InfoNode class */
