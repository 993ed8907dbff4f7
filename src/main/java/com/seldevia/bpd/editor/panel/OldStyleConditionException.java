/*
 * A checked Throwable whose getMessage returns only the constructor's message string.
 */
package com.seldevia.bpd.editor.panel;

public class OldStyleConditionException extends Throwable
{
	String msg = "";
	
	public OldStyleConditionException(String msg)
	{
			this.msg = msg;		
	}
	
	public String getMessage()
	{
		return msg;
	}
}
