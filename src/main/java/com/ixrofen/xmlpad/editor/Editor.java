package com.ixrofen.xmlpad.editor;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * What is the base interface for a text editor engine
 * 
 *
 */
public interface Editor {

	/**
	 * @return true if the editr is comptaible with the given node (filter)
	 */
	public boolean accept( SimpleNode node );
	
	/**
	 * The edition action
	 */
	public void edit(EditorContext context);
	
}
