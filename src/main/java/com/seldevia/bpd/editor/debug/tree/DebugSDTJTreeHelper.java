/*
 * Builds a Swing tree for a process variable of structured data type: a variable node holds one
 * type node, and under it each attribute path split on "/" becomes a chain of group nodes ending
 * in a leaf that shows the attribute's values. Group nodes are looked up by name among existing
 * children before new ones are added, so attributes sharing a prefix share branches. Leaves carry
 * the primitive type id and a comma-separated value string, while group and header items use id -1
 * and no value.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bpd.editor.debug.ProcessDataTreeItem;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.engine.state.exceptions.ProcessVariableNotAnSDTException;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.fc.common.DfException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.xpath.XPathExpressionException;

public class DebugSDTJTreeHelper {
	
	public static DefaultMutableTreeNode createSDTVarNode(ProcessVariable variable) throws ProcessVariableNotAnSDTException, DfException, XPathExpressionException {
		// A variable without a structured data type fails with an unchecked exception rather than
		// one of the declared ones.
		if (variable.getStructuredDataType() == null) {
			throw new RuntimeException("SDT is null");
		}

		String varName = variable.getName();
		
		DefaultMutableTreeNode varNode = new DefaultMutableTreeNode();
		varNode.setUserObject(new ProcessDataTreeItem(varName, -1, null,false, false));
		
		IDfStructuredDataType sdtType =  variable.getStructuredDataType();
		String sdtTypeName = sdtType.getName() ;
		DefaultMutableTreeNode sdt = new DefaultMutableTreeNode();
		sdt.setUserObject(new ProcessDataTreeItem(sdtTypeName, -1, null,false, false));
		varNode.add(sdt);
		
		for(IDfStructuredDataTypeAttribute attr : sdtType.getAttributes()) {
			String attrName = attr.getName();
			String[] tokens = getTokens(attrName);
			
			DefaultMutableTreeNode currNode = sdt;
			// All tokens except the last name groups; for example "address/city" creates or reuses
			// group "address" under the type node and then adds leaf "city" there.
			for(int i=0; i<tokens.length - 1; i++) {
				String nodeName = tokens[i];
				currNode = findOrCreateGroupNode(currNode, nodeName);
			}
			
			String lastToken = tokens[tokens.length - 1];
			
			Object[] value = variable.getSDTAttrValues(attrName);
			// An attribute with no values passes null, which createSDTAttrNode turns into an empty
			// string.
			if(value.length >0){
				String valueAsString = AttributeUtil.getCommaSeparatedList(value);
				createSDTAttrNode(currNode, lastToken, attr.getType(), 0, valueAsString, attr.isRepeating());	
			}
			else
				createSDTAttrNode(currNode, lastToken, attr.getType(), 0, null, attr.isRepeating());
			
			
		}
		
		return varNode;
	}

	private static void createSDTAttrNode(DefaultMutableTreeNode parentNode, String displayName, IDfPrimitiveType type, int priority, Object valueAsString,boolean repeatable) {
		DefaultMutableTreeNode attrNode = new DefaultMutableTreeNode();
		String displayName_ = displayName;
		if(repeatable)
			displayName_ = displayName;
		
		// A null value becomes "" and any other value its toString, so the cast to String below
		// holds.
		valueAsString = AttributeUtil.getValueAsString(valueAsString);
		
		attrNode.setUserObject(new ProcessDataTreeItem(displayName_, type.getId(), (String)valueAsString,repeatable, true));
		parentNode.add(attrNode);
	}
		
	

	private static DefaultMutableTreeNode findOrCreateGroupNode(DefaultMutableTreeNode parentNode, String name) {
		DefaultMutableTreeNode groupNode = getGroup(parentNode, name);
		
		if(groupNode == null) {
			groupNode = new DefaultMutableTreeNode();
			groupNode.setUserObject(new ProcessDataTreeItem(name, -1, null, false, false));
			parentNode.add(groupNode);
		}
		
		return groupNode;
	}

	private static DefaultMutableTreeNode getGroup(DefaultMutableTreeNode parentNode, String name) {
		int count = parentNode.getChildCount();
		for(int i=0; i<count; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parentNode.getChildAt(i);
			
			// The first child whose item name equals the token matches; each child must carry a
			// ProcessDataTreeItem for this cast to succeed.
			if(((ProcessDataTreeItem) child.getUserObject()).getName().equals(name)) {
				return child;
			}
		}
		
		return null;
	}

	private static String[] getTokens(String attrName) {
		// split drops trailing empty strings, so a name without "/" yields one token, which
		// becomes the leaf name directly under the type node.
		return attrName.split("/");
	}

}
