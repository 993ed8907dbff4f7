/*
 * Adds nodes to a mapper JTree for paths named by mapping rules that the tree lacks. mergeTree
 * picks each rule's from paths or its to path by orientation, getTokens splits a path on '/', and
 * findOrInsertTreeNodes walks down one token at a time, matching the full name held in each node's
 * MappingParam. A token with an index no node has yet makes createNode copy the unindexed node and
 * its subtree next to its same-named siblings.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.utils.StringUtils;

import java.awt.ComponentOrientation;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class MergeDataMapperTree
{

	public MergeDataMapperTree()
	{
	}

	/**
	 * Mutates and returns the given tree; a null tree or null mappings returns it untouched. From
	 * entries starting with a double quote are not looked up.
	 */
	public static JTree mergeTree(JTree tree, MappingRule mappings[], ComponentOrientation orientation)
		throws Exception
	{
		if(mappings == null || tree == null)
			return tree;
		TreeModel model = tree.getModel();
		// Mergeable trees use a MappingParam object as the user data
		for(int i = 0; i < mappings.length; i++)
				if(orientation == ComponentOrientation.LEFT_TO_RIGHT)
				{
					String from[] = mappings[i].getFrom();
					for(int j = 0; j < from.length; j++)
						if(!from[j].startsWith("\""))
							findOrInsertTreeNodes(from[j], model, orientation);
				} else
				{
					findOrInsertTreeNodes(mappings[i].getTo(), model, orientation);
				}

		return tree;
	}

	private static void findOrInsertTreeNodes(String referString, TreeModel model, ComponentOrientation orientation)
		throws Exception
	{
		String tokens[] = getTokens(referString);
		DefaultMutableTreeNode parent = null;
		for(int i = 0; i < tokens.length; i++)
		{
			String strippedToken = stripIndex(tokens[i]);
			int index = getIndex(tokens[i]);
			
			// An unindexed token such as items matches a child named items, or items with the ALL
			// label in brackets for left-to-right trees, or items[0] otherwise.
			if(index == MappingParam.Repeating_Index_Unset)
				parent = getNodeFromTree(model, parent, strippedToken, orientation);
			else
			{
				// items[3] is first sought by exact full name; if absent, an ALL index falls back
				// to the unindexed lookup and any other index builds items[3] from the unindexed
				// node.
				DefaultMutableTreeNode node = getNodeFromTree(model, parent, tokens[i], orientation);
				if(node == null && index == MappingParam.ALL)
					parent = getNodeFromTree(model, parent, strippedToken, orientation);
				else if(node == null)
					parent = createNode(model, parent, strippedToken, index, orientation);
				else
					parent = node;
			}
		}

	}

	/**
	 * Returns null when no template node named sourceName exists. The copy keeps the template's
	 * display name, type and flags, takes the stripped full name plus the bracketed index (items
	 * and 3 give items[3]), and is inserted on the node itself, not through the TreeModel, so no
	 * model event fires here.
	 */
	private static DefaultMutableTreeNode createNode(TreeModel model, DefaultMutableTreeNode theParent, String sourceName, int indexToAdd, ComponentOrientation orientation)
		throws Exception
	{
		DefaultMutableTreeNode parentToCopyFrom = getNodeFromTree(model, theParent, sourceName, orientation);
		if(parentToCopyFrom == null)
			return null;
		MappingParam parentMapp = (MappingParam)parentToCopyFrom.getUserObject();
		parentMapp = (MappingParam)parentMapp.clone();
		String newFullName = stripIndex(parentMapp.getFullName()) + "[" + indexToAdd + "]";
		MappingParam newUserObj = new MappingParam(parentMapp.getDisplayName(), newFullName, parentMapp.getType(), parentMapp.isRepeating(), parentMapp.isWritableNode(), indexToAdd);
		DefaultMutableTreeNode newParent = new DefaultMutableTreeNode(newUserObj);
		int pos = -1;
		pos = findInsertLocationInsortedList(parentToCopyFrom.getParent(), newUserObj.getDisplayName(), indexToAdd);
		((DefaultMutableTreeNode)parentToCopyFrom.getParent()).insert(newParent, pos);
		cloneSubTree(parentToCopyFrom, newParent);
		return newParent;
	}

	/**
	 * Keeps same-named siblings together: counts MappingParam children up to the first whose
	 * display name matches, then lookAhead adds one for each directly following match. For
	 * children a, b, b, c and name b the count is 2, then 3, so the new node goes after the second
	 * b; with no match it goes last.
	 */
	private static int findInsertLocationInsortedList(TreeNode theParent, String theSourceName, int theIndexToAdd)
		throws Exception
	{
		if(theParent == null)
			return -1;
		Enumeration children = theParent.children();
		int i = 0;
		if(children == null)
		{
			throw new Exception();
		} else
		{
			do
			{
				if(!children.hasMoreElements())
					break;
				Object obj = children.nextElement();
				if(obj instanceof DefaultMutableTreeNode)
				{
					Object userObj = ((DefaultMutableTreeNode)obj).getUserObject();
					if(userObj instanceof MappingParam)
					{
						MappingParam parentMapp = (MappingParam)userObj;
						i++;
						String secondTokten = parentMapp.getDisplayName();
						if(!theSourceName.equals(secondTokten))
							continue;
						i = lookAhead(children, secondTokten, i);
						break;
					}
				}
			} while(true);
			if(i == -1) {
				return theParent.getChildCount();
			} else { 
				return i;
			}
		}
	}

	private static int lookAhead(Enumeration children, String theSourceName, int p)
	{
		if(!children.hasMoreElements())
			return p;
		Object obj = children.nextElement();
		if(obj instanceof DefaultMutableTreeNode)
		{
			Object userObj = ((DefaultMutableTreeNode)obj).getUserObject();
			if(userObj instanceof MappingParam)
			{
				MappingParam parentMapp = (MappingParam)userObj;
				String sourceName = parentMapp.getDisplayName();
				if(sourceName.equals(theSourceName))
				{
					p++;
					return lookAhead(children, theSourceName, p);
				}
			}
		}
		return p;
	}

	/**
	 * Appends a clone of each child, in order, recursing into non-leaf children; every descendant
	 * must hold a MappingParam user object, since each is cast.
	 */
	private static void cloneSubTree(DefaultMutableTreeNode parent, DefaultMutableTreeNode clonedParent)
	{
		if(parent == null || parent.getChildCount() == 0)
			return;
		int count = parent.getChildCount();
		for(int i = 0; i < count; i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
			MappingParam param = (MappingParam)child.getUserObject();
			MappingParam clonedParam = (MappingParam)param.clone();
			DefaultMutableTreeNode clonedChild = new DefaultMutableTreeNode(clonedParam);
			clonedParent.add(clonedChild);
			if(!child.isLeaf())
				cloneSubTree(child, clonedChild);
		}

	}

	/**
	 * With no parent only one node is tested: the root, or its first child when the root's full
	 * name is PROCESSROOT. Otherwise the first direct child matching the token exactly or in the
	 * orientation's indexed form is returned.
	 */
	private static DefaultMutableTreeNode getNodeFromTree(TreeModel model, DefaultMutableTreeNode parent, String token, ComponentOrientation orientation)
	{
	if(parent == null)
		{
			DefaultMutableTreeNode nodeToLookIn = (DefaultMutableTreeNode)model.getRoot();
			MappingParam parentMapp = (MappingParam)nodeToLookIn.getUserObject();
			if(parentMapp.getFullName().equals("PROCESSROOT"))
			{
				nodeToLookIn = (DefaultMutableTreeNode)nodeToLookIn.getChildAt(0);
				parentMapp = (MappingParam)nodeToLookIn.getUserObject();
			}
			if(parentMapp.getFullName().equals(token))
				return nodeToLookIn;
		} 
		else{
			for(int z = 0; z < parent.getChildCount(); z++)
			{
				DefaultMutableTreeNode nodeToLookIn = (DefaultMutableTreeNode)parent.getChildAt(z);
				MappingParam parentMapp = (MappingParam)nodeToLookIn.getUserObject();
				if (orientation.isLeftToRight()){
					if(parentMapp.getFullName().equals(token) || parentMapp.getFullName().equals(token+"["+EditorUtil.ALL_LABEL+"]"))
						return nodeToLookIn;	
				} 
				else if(parentMapp.getFullName().equals(token) || parentMapp.getFullName().equals(token+"[0]"))
					return nodeToLookIn;	
			}
		}
		return null;
	}

	/**
	 * items[3] gives items; null, blank or unbracketed names and any name containing "[]" return
	 * unchanged.
	 */
	public static String stripIndex(String fullName)
	{
		if(fullName == null || fullName.trim().length() == 0)
			return fullName;
		if(!fullName.endsWith("]"))
			return fullName;
		int bsi = fullName.lastIndexOf("[");
		if(bsi >= 0 && fullName.lastIndexOf("[]") < 0)
			return fullName.substring(0, bsi);
		else
			return fullName;
	}

	/**
	 * items[3] gives 3, and the ALL or LAST label or literal word gives MappingParam.ALL or LAST.
	 * Names ending in "$]", lacking a closing bracket or containing "[]" give
	 * Repeating_Index_Unset; other non-numeric content makes parseInt throw NumberFormatException.
	 */
	public static int getIndex(String fullName)
	{
		if(fullName == null || fullName.trim().length() == 0)
			return MappingParam.Repeating_Index_Unset;
		if(fullName.endsWith("$]"))
			return MappingParam.Repeating_Index_Unset;
		if(!fullName.endsWith("]"))
			return MappingParam.Repeating_Index_Unset;
		int bsi = fullName.lastIndexOf("[");
		if(bsi < 0)
			return MappingParam.Repeating_Index_Unset;
		if(fullName.lastIndexOf("[]") >= 0)
		{
			return MappingParam.Repeating_Index_Unset;
		} else
		{
			String middle = fullName.substring(bsi + 1, fullName.lastIndexOf("]"));
			if(middle.equals(EditorUtil.ALL_LABEL) || middle.equals("ALL"))
				return MappingParam.ALL;
			if(middle.equals(EditorUtil.LAST_LABEL)|| middle.equals("LAST"))
				return MappingParam.LAST;
			else
				return Integer.parseInt(middle);
		}
	}

	/**
	 * Unlike getIndex, accepts only the ALL and LAST labels, not the literal words, and returns
	 * false rather than throwing on non-numeric content.
	 */
	boolean isIndex(String fullName)
	{
		if(fullName == null || fullName.trim().length() == 0)
			return false;
		if(!fullName.endsWith("]"))
			return false;
		int bsi = fullName.lastIndexOf("[");
		if(bsi < 0)
			return false;
		if(fullName.lastIndexOf("[]") >= 0)
		{
			return false;
		} else
		{
			String middle = fullName.substring(bsi + 1, fullName.lastIndexOf("]"));
			if(middle.equals(EditorUtil.ALL_LABEL))
				return true;
			if(middle.equals(EditorUtil.LAST_LABEL))
				return true;
			try
			{
				int ccounter = Integer.parseInt(middle);
				return true;
			} catch(Exception e)
			{
				return false;
			}
		}
	}

	/**
	 * Splits a reference on '/', skipping the first character and empty segments, so /a/b[2]/c
	 * gives a, b[2], c. A slash between the next '{' and its '}' does not split: /x{p/q}y/z gives
	 * x{p/q}y and z.
	 */
	private static String[] getTokens(String referString)
	{
		int indx = -1;
		int lastIndx = -1;
		indx = lastIndx = 0;
		char sep = '/';
		indx = referString.indexOf(sep, indx + 1);
		Vector tokens = new Vector();
		boolean last = false;
		do
		{
			int index = referString.indexOf("{", lastIndx + 1);
			int nextIndex = -1;
			if(index > 0)
				nextIndex = referString.indexOf("}", index + 1);
			// a separator inside {...} does not end the token
			if(indx >= index && nextIndex > indx)
				indx = referString.indexOf(sep, nextIndex);
			if(lastIndx != indx)
			{
				String token = null;
				if(indx > 0)
				{
					token = referString.substring(lastIndx + 1, indx);
				} else
				{
					token = referString.substring(lastIndx + 1);
					last = true;
				}
				if(!StringUtils.isEmpty(token))
					tokens.add(token);
				lastIndx = indx;
				indx = referString.indexOf(sep, lastIndx + 1);
				if(!last && lastIndx < referString.length())
					continue;
			}
			String retTokens[] = new String[tokens.size()];
			return (String[])tokens.toArray(retTokens);
		} while(true);
	}

	public static void main(String args[])
	{
		getTokens("/WSDL Output Message/parameters/[0,S]{http://www.oorsprong.org/websamples.countryinfo}ns0:ListOfContinentsByNameResponse/[0,S]{http://www.oorsprong.org/websamples.countryinfo}ns0:ListOfContinentsByNameResult/[0,R]{http://www.oorsprong.org/websamples.countryinfo}ns0:tContinent[0]/[1,S]{http://www.oorsprong.org/websamples.countryinfo}ns0:sCode");
	}
}
