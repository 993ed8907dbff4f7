package com.seldevia.bpd.editor.wqskills;

import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class WQJTreeHelper
{
	// To create Input JTree object
	public static JTree getInputJTree(String wqName)
	{
		MappingParam root = new MappingParam(wqName, wqName, -1, false, false);
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
		addSkillNames(rootNode, UserGroupInfoMgr.getInstance().querySkillNamesAndTypesForWQ(wqName));
		return (new JTree(rootNode));
	} /* end getInputJTree */

	// This method adds skill names to Input JTree
	private static void addSkillNames(DefaultMutableTreeNode rootNode, Hashtable skNameHT)
	{
		// A null or empty table leaves the tree with only the root node.
		if (skNameHT == null || skNameHT.size() == 0)
			return;

		// Hashtable key order is unspecified, so the order of the skill children can vary.
		Enumeration e = skNameHT.keys();

		while (e.hasMoreElements())
		{
			String skillName = (String) e.nextElement();
			// Map the skill type to the mapping parameter type
			int type = 0;
			// Skill type codes 0, 1 and 2 become parameter types 1, 5 and 2. Any other code leaves
			// the type at 0.
			int entry = ((Integer) skNameHT.get(skillName)).intValue();
			if (entry == 0)
				type = 1;
			else
				if (entry == 1)
					type = 5;
				else
					if (entry == 2)
						type = 2;

			MappingParam mapParam = new MappingParam(skillName, skillName, type, false, true);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(mapParam);
			rootNode.add(node);
		}
	}// end addSkillNames()
} // end WQJTreeHelper.java
