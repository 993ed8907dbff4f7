/*
 * Builds tag proposals from a RelaxNG grammar kept as a SimpleNode tree. On each location change
 * notifyLocation clears the list and the visited-define set, then collects from the start pattern
 * when the location is null, or from the first element whose name attribute equals the whole
 * location string. addElementContent adds every nested element found under that node and follows
 * each ref to its define, recursing into it; visitedDefines keeps each define from being expanded
 * twice, which also stops cycles among defines.
 */
package com.ixrofen.xmlpad.helper;

import com.ixrofen.fastparser.node.SimpleNode;
import com.ixrofen.fastparser.walker.AndCriteria;
import com.ixrofen.fastparser.walker.AttributeCriteria;
import com.ixrofen.fastparser.walker.NodeNameCriteria;
import com.ixrofen.fastparser.walker.TreeWalker;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * A tag helper for a RelaxNG grammar
 * 
 *
 */
public class RelaxNGTagHelper extends AbstractTagHelper {

	private SimpleNode root;
	
	private ArrayList visitedDefines = new ArrayList();
	
	public RelaxNGTagHelper(SimpleNode node) {
		this.root=node;
	}
	
	protected void notifyLocation() {
		flush();
		// Cleared here so each location starts expansion afresh; a define seen under an earlier
		// location would otherwise be skipped.
		visitedDefines.clear();
		if (location==null)
			prepareStart();
		else
			prepare(location);
		
	}
	
	private void prepareStart() {
		SimpleNode start = searchStart();
		if (start!=null)
			addElementContent( start );
	}
	
	private void prepare(String unique) {
		SimpleNode unikNode = searchElement( unique );
		if (unikNode!=null)
			addElementContent( unikNode );
	}
	
	private void addElementContent(SimpleNode node) {
			TreeWalker walker = new TreeWalker( node );
			Enumeration en = walker.getNodeByCriteria( new NodeNameCriteria( "element" ), true);
			while (en.hasMoreElements())
				addElement(((SimpleNode)en.nextElement()));

			en = walker.getNodeByCriteria( new NodeNameCriteria( "ref" ), true);
			while (en.hasMoreElements()) {
				String name = ((SimpleNode)en.nextElement()).getAttribute("name");
				SimpleNode n = searchRef( name );
				// The check runs before recursing, so a define that refs itself ends after one
				// pass.
				if (n!=null && !visitedDefines.contains(n)) {
					visitedDefines.add(n);
					addElementContent(n);
				}
			}
	}
	
	private void addElement(SimpleNode e) {
		
		String tagName = e.getAttribute("name");
		if (tagName!=null) {
			SimpleNode refNode = null;
			// I have to search for possible attList and Empty state in
			// purpose to add them into the TagDescriptor
			SimpleNode c;
			for (int i=0;i<e.childCount();i++) {
				c = e.childAt(i);
				// Only the first direct ref child is used; its define contributes extra attributes
				// and emptiness.
				if (c.isTag() && "ref".equals(c.getContent())) {
					refNode = searchRef( c.getAttribute( "name" ));
					break;
				}
			}

			addTag(tagName, getRequiredAttributes(e,refNode),!isEmpty(e,refNode));
		}
	}
	
	/**
	 * Collects every direct attribute child of the element, then of the define, with no default
	 * value; duplicates are kept, and null is returned when none is found.
	 */
	private AttDescriptor[] getRequiredAttributes(SimpleNode e, SimpleNode refNode) {
		ArrayList attList=null;
		SimpleNode c;
		
		SimpleNode parent;
		
		parent=e;
		
		for (int i=0;i<parent.childCount();i++) {
			c = parent.childAt(i);
			if (c.isTag() && "attribute".equals(c.getContent())) {
				if (attList==null)
					attList=new ArrayList();
				attList.add(new AttDescriptor(c.getAttribute("name"),null));
			}
		}
		
		if (refNode!=null) {
			parent=refNode;
			for (int i=0;i<parent.childCount();i++) {
				c = parent.childAt(i);
				if (c.isTag() && "attribute".equals(c.getContent())) {
					if (attList==null)
						attList=new ArrayList();
					attList.add(new AttDescriptor(c.getAttribute("name"),null));
				}
			}
		}
		
		if (attList==null)
			return null;
		
		AttDescriptor []desc = new AttDescriptor[attList.size()];
		for (int i=0;i<attList.size();i++)
			desc[i]=(AttDescriptor)attList.get(i);
		
		return desc;
	}
	
	/**
	 * When a define is given, only its children are checked, not the element's own. Any child tag
	 * other than optional or attribute makes the element non-empty; a define holding only
	 * attribute children gives true.
	 */
	private boolean isEmpty(SimpleNode e,SimpleNode refNode) {
		
		SimpleNode c;
		
		if (refNode==null)
			for (int i=0;i<e.childCount();i++) {
				c = e.childAt(i);
				if (
						c.isTag() && !"optional".equals(c.getContent())&& !"attribute".equals(c.getContent())) {
					return false;
					}
			}
		
		if (refNode!=null)
			for (int i=0;i<refNode.childCount();i++) {
				c = refNode.childAt(i);
				if (
						c.isTag() && !"optional".equals(c.getContent())&& !"attribute".equals(c.getContent())) {
					return false;
					}
			}
		
		return true;
	}
	
	/**
	 * Returns the first define whose name attribute equals refName, or null; searchElement and
	 * searchStart follow the same pattern.
	 */
	private SimpleNode searchRef(String refName) {
		if (refName==null)
			return null;
		TreeWalker walker = new TreeWalker(root);
		Enumeration en = walker.getNodeByCriteria(
				new AndCriteria(
						new NodeNameCriteria( "define" ),
						new AttributeCriteria( "name" , refName  )
				),
				true, true
				);
		
		if (en.hasMoreElements())
			return (SimpleNode)en.nextElement();
		return null;
	}
	
	private SimpleNode searchElement(String name) {
		if (name==null)
			return null;
		TreeWalker walker = new TreeWalker(root);
		Enumeration en = walker.getNodeByCriteria(
				new AndCriteria(
						new NodeNameCriteria( "element" ),
						new AttributeCriteria( "name" , name  )
				),
				true, true
				);
		
		if (en.hasMoreElements())
			return (SimpleNode)en.nextElement();
		return null;
	}
	
	private SimpleNode searchStart() {
		TreeWalker walker = new TreeWalker(root);
		Enumeration en = walker.getNodeByCriteria( new NodeNameCriteria("start") , true, true);
		if (en.hasMoreElements())
			return (SimpleNode)en.nextElement();
		return null;
	}
	
}
