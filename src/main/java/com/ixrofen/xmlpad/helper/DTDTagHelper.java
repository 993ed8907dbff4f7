/*
 * Builds the tag proposals for an editing location from a parsed DTD.
 * AbstractTagHelper.setLocation calls notifyLocation when the location changes or is null; that
 * clears the list with flush and refills it either with the children declared for the last path
 * step or, as a fallback, with the root element or every declared element. addElement turns one
 * declaration into a TagDescriptor, keeping only attributes whose usage is 0.
 */
package com.ixrofen.xmlpad.helper;

import com.ixrofen.dtdparser.node.AttributeDTDNode;
import com.ixrofen.dtdparser.node.ElementDTDNode;
import com.ixrofen.dtdparser.node.ElementRefDTDNode;
import com.ixrofen.dtdparser.node.ElementSetDTDNode;
import com.ixrofen.dtdparser.node.RootDTDNode;

import java.util.Vector;

/**
 * A tag helper for a DTD
 * 
 *
 */
public class DTDTagHelper extends AbstractTagHelper {

	private RootDTDNode root;
	
	private String rootElement;
	
	public DTDTagHelper(String rootElement,RootDTDNode root) {
		this.root=root;
		this.rootElement=rootElement;
	}
	
	private void prepareAll() {
		flush();
		if (rootElement!=null) {
			// When the root element is declared, only it is proposed and the full element list is
			// skipped.
			ElementDTDNode elem = root.getElementDeclaration( rootElement );
			if ( elem!=null ) {
				addElement( elem );
				return;
			}
		}
		
		for (int i=0;i<root.getDTDNodeCount();i++) {
			if (root.getDTDNodeAt(i).isElement()) {
				addElement( (ElementDTDNode)root.getDTDNodeAt(i)  );
			}
		}
	}
	
	private void addElement(ElementDTDNode elem) {
		if (elem==null) return;
		String tagName = elem.getName();
		boolean hasChild = !elem.isEMPTY();
		
		AttributeDTDNode attr;
		
		Vector attList=null;
		for (int i=0;i<elem.getDTDNodeCount();i++) {
			if (elem.getDTDNodeAt(i).isAttribute()) {
				attr = (AttributeDTDNode)elem.getDTDNodeAt(i);
				// Usage 0 : only these attributes are proposed
				if (0 == attr.getUsage()) {
					// add this attribute to something
					if (attList==null)
						attList=new Vector();
					attList.add(new AttDescriptor(attr.getName(),attr.getDefaultValue()));
				}
			}
		}
		
		AttDescriptor [] ados=null;
		if (attList!=null) {
			ados=new AttDescriptor[attList.size()];
			attList.copyInto(ados);
		}
		
		addTag( tagName , ados , hasChild );		
	}
			
	protected void notifyLocation() {
		if (location==null) {
			prepareAll();
			return;
		}
		
		String currentTag=null;
		// Only the last path step counts: for "a/b/c" lastIndexOf finds index 3 and currentTag is
		// "c"; a location with no slash is used whole.
		int n = location.lastIndexOf("/");
		if (n>-1)
			currentTag=location.substring(n+1);
		else
			currentTag=location;

		ElementDTDNode elem = root.getElementDeclaration( currentTag );
		
		// Unknown tag names fall back to the same list as a null location.
		if (elem==null)
			prepareAll();
		else {
			flush();			
			addFullElement( elem );
		}
			
	}
	
	private void addFullElement(ElementDTDNode elem) {
		ElementDTDNode ref;
		for (int i=0;i<elem.getDTDNodeCount();i++) {
			if (elem.getDTDNodeAt(i).isElementRef()) {
				if (elem.getDTDNodeAt(i) instanceof ElementRefDTDNode) {
					ref=((ElementRefDTDNode)elem.getDTDNodeAt(i)).getReferenceNode();
					addElement(ref);
				}
			} else if (elem.getDTDNodeAt(i).isElementSet())
				addFullElement((ElementSetDTDNode)elem.getDTDNodeAt(i));
		}

	}
	
	/**
	 * Recurses through nested element sets so refs at any depth are proposed; addTag skips names
	 * already added.
	 */
	private void addFullElement(ElementSetDTDNode elemSet) {
		for (int i=0;i<elemSet.getDTDNodeCount();i++) {
			if (elemSet.getDTDNodeAt(i).isElementRef()) {
				// reference elementRefDTD
				ElementDTDNode elem = ((ElementRefDTDNode)elemSet.getDTDNodeAt(i)).getReferenceNode();
				
				addElement(elem);
			} else
				if (elemSet.getDTDNodeAt(i).isElementSet())
					addFullElement((ElementSetDTDNode)elemSet.getDTDNodeAt(i));
		}
	}
	
}
