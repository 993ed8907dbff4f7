package com.seldevia.bpd.editor.panel.mapper;

import java.util.List;

/**
 * The callback interface with which
 * the <code>SimpleListChooseModalDialog</code> works
 * What ever class that wants to instantiate or use
 * <code>SimpleListChooseModalDialog</code> needs to
 * implement this interface and implement the method
 * <code>setSelection</code>
 * 
 *
 */
public interface ISimpleListCallBack {	
	/**
	 * Receives the entries chosen in the dialog, as strings.
	 */
	public void setSelection( List<String> selection);
}; //end of ISimpleListCallBack interface
