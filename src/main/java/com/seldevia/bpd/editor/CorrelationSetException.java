/*
 * Exception holding correlation set names, with a message built on each call by joining them
 * through EditorUtil into a comma-separated list.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;

import java.util.Vector;

public class CorrelationSetException extends Exception {
	
	Vector<String> setNames = null;
	
	public CorrelationSetException() {}
	public CorrelationSetException(Vector<String> setNames) {
		this.setNames = setNames;
	}
	
	public String getMessage() {
		return EditorUtil.createCommaSeparatedListFromStringCollection(setNames);
	}

}
