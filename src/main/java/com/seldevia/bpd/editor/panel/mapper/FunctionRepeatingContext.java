package com.seldevia.bpd.editor.panel.mapper;

/**
 * This class contains repeating context information of a set mapping rules.
 * It tells how this mapping rules should be applied.
 *
 */
public class FunctionRepeatingContext {
	/**
	 *  source repeating context
	 */
	public boolean src_forEach = false;
	public boolean src_all = false;
	
	/*
	 * destination repeating context
	 */
	public boolean dest_overwrite = false;
	public boolean dest_insertAfter = false;
	public boolean dest_insertBefore = false;
	
	public FunctionRepeatingContext(){}
	
	
	/**
	 * returns funcType value per source repeating context
	 * @return 2 for all, 1 for each
	 */
	public int getFunctionTypeInt(){		
		// src_all wins when both flags are set, and with neither set the result also falls back to
		// 2.
		if(src_all)
			return 2;
		else if(src_forEach)
			return 1;
		else
			return 2;
	}
	
	
	/**
	 * returns targetWriteOption per destination repeating context
	 * @return 3 for overwrite, 1 for insert after, 2 for insert before
	 */
	public int getTargetWriteOptionInt(){
		// Flags are checked in the order overwrite, insert after, insert before, and the first
		// true one wins. With none set the result is 3, the same as overwrite.
		if(dest_overwrite)
			return 3;
		else if(dest_insertAfter)
			return 1;
		else if(dest_insertBefore)
			return 2;
		else
			return 3;
	}
	
}
