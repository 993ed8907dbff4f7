package com.ixrofen.xmlpad.editor;

import com.ixrofen.fastparser.node.SimpleNode;
import com.ixrofen.xmlpad.XMLContainer;

/**
 * Describe a context for the editor system
 * 
 *
 */
public class EditorContext {

	/**
	 * The SimpleNode to edit
	 */
	private SimpleNode node;
	
	/**
	 * The original text linked to the node
	 */
	private String text;
	
	/**
	 * The string result
	 */
	private String result;
	
	/**
	 * The current edited container
	 */
	private XMLContainer container;
	
	/**
	 * Construction
	 * @param container 
	 * @param node The edited node (provided by an editor)
	 * @param text The node text (for selection means)
	 */
	public EditorContext(XMLContainer container, SimpleNode node,String text) {
		// No argument is checked, so any of them may be stored as null.
		this.node=node;
		this.text=text;
		this.container=container;
	}
	
	/**
	 * The container to edit
	 */
	public XMLContainer getXMLContainer() {
		return container;
	}
	
	/**
	 * @return the node to edit
	 */
	public SimpleNode getEditedNode() {
		return node;
	}
	
	/**
	 * @return the node text
	 */
	public String getEditedText() {
		return text;
	}
	
	/**
	 * Set the edited test
	 * @param result
	 */
	public void setResult(String result) {
		// The result stays null until an editor calls this, so readers of getResult must handle
		// null.
		this.result=result;		
	}
	
	/**
	 * @return the edited text
	 */
	public String getResult() {
		return result;
	}
}
