/*
 * Builds JTrees of correlation sets whose nodes hold MappingParam objects. Both overloads start
 * from a root labeled with a localized correlation-sets string, and return that root-only tree
 * when the input is null or empty. The single-set version nests the set's correlations under an
 * extra "Variables" node and turns on root handles. The list version places each set's
 * correlations directly under that set's node and attaches the model objects to each MappingParam.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CorrelationSetJTreeHelper {
	final static String CORRELATION_SETS_LABEL = DfWorkflowEditor
			.getResourceString("DF_WF_CORRELATION_SETS_TREE_LABEL");

	public static JTree createCorrelationSetJTree(CorrelationSetModel csm) {
		// Group nodes use type -1, which AddPropertyCellRenderer maps to the folder icon at the
		// root and to the ball icons in selectIconForTypeInt.
		MappingParam mp0 = new MappingParam(CORRELATION_SETS_LABEL,
				"Correlation Sets", -1, false, false, false,
				false);
		DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(mp0);
		JTree jtree = new JTree(topNode);

		if (csm == null || csm.getCorrelations() == null
				|| csm.getCorrelations().isEmpty() == true) {
			return jtree;
		}

		String correlationSetName = csm.getName();
		List l = csm.getCorrelations();

		MappingParam mp1 = new MappingParam(correlationSetName,
				correlationSetName, -1, false, false, false, false);
		DefaultMutableTreeNode aCorrelationSetNode = new DefaultMutableTreeNode(
				mp1);

		MappingParam mp2 = new MappingParam("Variables", "Variables",
				-1, false, false, false, false);
		DefaultMutableTreeNode aVariablesNode = new DefaultMutableTreeNode(mp2);

		aCorrelationSetNode.add(aVariablesNode);

		for (Iterator iter = l.iterator(); iter.hasNext();) {
			CorrelationModel cm = (CorrelationModel) iter.next();

			MappingParam mp_2 = new MappingParam(cm.toString(), cm.toString(),
					cm.getType(), false, true, false, false);
			DefaultMutableTreeNode vNode = new DefaultMutableTreeNode(mp_2);

			// Marks each correlation node as a leaf that cannot take children.
			vNode.setAllowsChildren(false);
			aVariablesNode.add(vNode);
		}

		topNode.add(aCorrelationSetNode);
		jtree.setShowsRootHandles(true);

		return jtree;
	}

	public static JTree createCorrelationSetJTree(List<CorrelationSetModel> csml) {
		MappingParam mp0 = new MappingParam(CORRELATION_SETS_LABEL,
				"Correlation Sets", -1, false, false, false,
				false);
		DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(mp0);

		JTree jtree = new JTree(topNode);

		if (csml == null || csml.isEmpty() == true) {
			return jtree;
		}

		// Put correlationSetNode under "correlation set" node
		for (int i = 0; i < csml.size(); i++) {
			CorrelationSetModel csm = csml.get(i);
			String name = csm.getName();
			List l = csm.getCorrelations();
			MappingParam mp1 = new MappingParam(name, name, -1,
					false, false, false, false);

			// Links the node's parameter back to its model object, so callers can recover the set
			// or correlation from a selected node.
			mp1.setUserObject(csm);
			DefaultMutableTreeNode correlationSetNode = new DefaultMutableTreeNode(
					mp1);

			for (Iterator correlationIter = l.iterator(); correlationIter
					.hasNext();) {
				CorrelationModel cm = (CorrelationModel) correlationIter.next();

				MappingParam mp2 = new MappingParam(cm.toString(),
						cm.toString(), cm.getType(), false, true, false, false);
				mp2.setUserObject(cm);

				DefaultMutableTreeNode vNode = new DefaultMutableTreeNode(mp2);
				vNode.setAllowsChildren(false);

				correlationSetNode.add(vNode);
			}

			topNode.add(correlationSetNode);
		}

		return jtree;
	}

}
