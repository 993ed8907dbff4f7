package com.seldevia.bpd.editor.validation.tree;

/**
 * Row for a named process datum. The renderer gives it the package icon.
 */
public class ProcessDataNode
{
	// To hold tag string
	String tagName = "Process Data";

	// To store validation messages
	String message = "is not found in the process model.";

	String processDataName = "";

	// Constructor
	public ProcessDataNode(String name, String msg)
	{
		processDataName = name;
		message = msg;
	} /* end ProcessDataNode */

	/**
	 * Keeps the default message, e.g. "Process Data : x : is not found in the process model."
	 */
	public ProcessDataNode(String name)
	{
		processDataName = name;
	} /* end ProcessDataNode */

	// This method returns string to display
	public String toString()
	{
		return tagName + " : " + processDataName + " : " + message;
	} /* end toString */

	public String getProcessDataName()
	{
		return processDataName;
	} /* end getProcessDataName */
} /* end ProcessDataNode class */
