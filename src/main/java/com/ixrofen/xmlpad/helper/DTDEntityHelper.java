/*
 * Fills an entity helper from a parsed DTD: the constructor walks the root's direct children once
 * and registers each entity node's name and value through addEntity.
 */
package com.ixrofen.xmlpad.helper;

import com.ixrofen.dtdparser.node.DTDNode;
import com.ixrofen.dtdparser.node.EntityDTDNode;
import com.ixrofen.dtdparser.node.RootDTDNode;

/**
 * Collect entities from the given root DTD node
 * 
 *
 */
public class DTDEntityHelper extends AbstractEntityHelper {

	public DTDEntityHelper(RootDTDNode root) {
		addEntitiesFromRoot(root);
	}
	
	private void addEntitiesFromRoot(RootDTDNode root) {
		DTDNode n;
		for (int i=0;i<root.getDTDNodeCount();i++) {
			n=root.getDTDNodeAt(i);
			if (n.isEntity())
				addEntity(((EntityDTDNode)n).getName(), ((EntityDTDNode)n).getValue() );
		}
	}

}
