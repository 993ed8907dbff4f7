/*
 * Puts a process-data JTree into a panel loaded from a form definition, wires its renderer, mouse
 * listeners and popup, and turns the current selection into an expression string. On each
 * selection change every selected path is classified by its path prefix as a package, variable or
 * process parameter, converted to a readable path, wrapped in markers by ExpressionBuilderUtil and
 * joined with commas. Callers read the result through getSelectionString and may check it with
 * validateSelection, which rejects an all index outside the modes that allow it. The tree must be
 * non-null, since the constructor configures it at once.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MapperTreeMouseMotionListener;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 * Manage the data panel that display Process Data Tree
 * 
 */
public class ProcessDataTreeSelectorMgr implements TreeSelectionListener {

	private DfEditorWorkflowProcess m_editorModel;

	private JTree m_srcDataTree;

	private BPMFormCreator panelCreator;

	private JPanel dataTreePanel;

	private MappingTreePopupTrigger mappingTreePopupTrigger;

	private JPopupMenu m_popup;

	private boolean m_useFullName;

	private MapperTreeMouseMotionListener m_srcTreeMouseMotionListener;

	private String m_expressionStr;

	private ProcessTreeMouseListener m_processTreeMouseListener;

	private PropertyChangeListener m_propertyChangeListener;

	public ProcessDataTreeSelectorMgr(JTree srcTree,
			DfEditorWorkflowProcess editorModel, boolean useFullName,
			PropertyChangeListener propertyChangeListener) {
   		// Fields are assigned before initPanel because the handler setup it triggers reads the
   		// editor model and the property change listener.
   		this.m_editorModel = editorModel;
		this.m_srcDataTree = srcTree;
		this.m_useFullName = useFullName;
		this.m_propertyChangeListener = propertyChangeListener;
		initPanel();
	}

	/**
	 * The handler setup starts the tree in single selection; this call can switch it to
	 * discontiguous multi-selection.
	 */
	public void setSingleSelect(boolean singleSelect) {
		m_srcDataTree.getSelectionModel().setSelectionMode(
				(singleSelect ? TreeSelectionModel.SINGLE_TREE_SELECTION
						: TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION));
	}

	private void initPanel() {
		panelCreator = null;
		dataTreePanel = null;

		try {
			panelCreator = FormFactory.getInstance().getFormCreator(
					"jfd",
					"com/seldevia/bpd/editor/panel/ProcessDataTreeSelector.jfd",
					getClass().getClassLoader());
			dataTreePanel = panelCreator.createPanel();

		} catch (Exception e) {
			// A loading failure is only printed, leaving panelCreator and dataTreePanel null.
			e.printStackTrace();
		}
		// Handlers are installed before the tree is put into the viewport of the form's
		// "scrollPane" component.
		setEventHandlersforProcessDataTree();
		JScrollPane scrollPane = (JScrollPane) panelCreator
				.getComponent("scrollPane");
		scrollPane.getViewport().add(m_srcDataTree);
	}

	private JTree decoratePopup(JTree tree) {
		// Passed to the popup trigger as separator position 2; owner, listener, strings and
		// mnemonics are given as shown.
		int[] separatorPositions = { 2 };
		mappingTreePopupTrigger = new MappingTreePopupTrigger(
				DfWorkflowEditor.getInstance(), // Owner
				null, // Listener
				null, // Strings
				null, // mnemonics
				separatorPositions);
		m_popup = mappingTreePopupTrigger.getPopupMenu();
		// The popup is built even when the tree is null; only the wiring below is skipped.
		if (tree == null)
			return null;
		tree.add(m_popup);
		tree.addTreeSelectionListener(this);
		// Removing before adding keeps the trigger registered only once on the tree.
		tree.removeMouseListener(mappingTreePopupTrigger);
		tree.addMouseListener(mappingTreePopupTrigger);
		return tree;
	}

	private void setEventHandlersforProcessDataTree() {
		// Forced to left-to-right, so the renderer's right-to-left add link rule does not apply to
		// this tree.
		m_srcDataTree.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		m_srcDataTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_srcDataTree.addTreeSelectionListener(this);
		m_srcDataTree.setCellRenderer(new ProcessDataTreeRenderer(m_editorModel));
		m_srcTreeMouseMotionListener = new MapperTreeMouseMotionListener(
				m_srcDataTree);
		m_srcDataTree.addMouseMotionListener(m_srcTreeMouseMotionListener);
		decoratePopup(m_srcDataTree);
		m_processTreeMouseListener = new ProcessTreeMouseListener(
				m_srcDataTree, m_editorModel);
		m_processTreeMouseListener
				.registerPropertyChangeListeners(this.m_propertyChangeListener);
		m_srcDataTree.addMouseListener(m_processTreeMouseListener);

	}

	/**
	 * Rebuilds m_expressionStr from every selected path; events from other trees are ignored and
	 * an empty selection keeps the previous string.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if (e.getSource() == m_srcDataTree) {
			TreePath[] selectedTreePath = m_srcDataTree.getSelectionPaths();
			if (selectedTreePath == null || selectedTreePath.length == 0)
				return;

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectedTreePath.length; i++) {
				TreePath selectedPath = selectedTreePath[i];
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPath
						.getLastPathComponent();
				if (selectedNode == null)
					return;
				MappingParam nodeInfo = (MappingParam) selectedNode
						.getUserObject();
				// A selected node with a negative type clears the whole expression and stops,
				// dropping parts built for earlier paths.
				if (nodeInfo.getType() < 0) {
					m_expressionStr = null;
					return;
				}
				// -1 means no index; it is replaced only for repeating params.
				int repeatingIndex = -1;
				if (nodeInfo.isRepeating()) {
					repeatingIndex = nodeInfo.getRepeatingIndex();
				}
				String sSrcPath = DataMapperPanel.treePathToString(
						selectedPath, m_useFullName);
				String viewString = "";
				// A path matching none of the three prefixes contributes an empty view string,
				// still wrapped in markers.
				if (isPackageNode(sSrcPath)) {
					viewString = getViewablePackageString(sSrcPath,
							repeatingIndex);
				} else if (isVariableNode(sSrcPath)) {
					viewString = getViewablePathString(selectedNode,
							repeatingIndex);
				} else if (isProcessParameterNode(sSrcPath)) {
					viewString = getViewablePathStringForProcessParameter(selectedNode);
				}
				sb.append(ExpressionBuilderUtil.decorateWithMarkers(viewString));
				// Two selections give marked A, a comma, then marked B, with no trailing comma.
				if (i != (selectedTreePath.length - 1))
					sb.append(",");
			}
			m_expressionStr = sb.toString();

		}

	}

	/**
	 * Extracts the index from the marker-free expression; no index means valid. ALL_LABEL is
	 * accepted only when isServer65SP2 returns true and mode is 4 or 8; otherwise a dialog names
	 * the index and false is returned.
	 */
	public boolean validateSelection(int mode) {
		String result = ExpressionBuilderUtil
				.getIndexForRepeatingAttrFromExpression(
						ExpressionBuilderUtil.stripMarkers(m_expressionStr),
						false);
		if (result == null)
			return true;
		if ((!DfWorkflowEditor.isServer65SP2() && result
				.equals(EditorUtil.ALL_LABEL))
				|| (mode != 4
						&& mode != 8 && result
						.equals(EditorUtil.ALL_LABEL))) {
			DfWorkflowMessageDialog.showMessage(
					m_editorModel.getEditor().getMainFrame(),
					DfWorkflowEditor
							.getResourceString("DF_WF_UNSUPPORTED_INDEX"),
					DfWorkflowEditor
							.getResourceString("DF_WF_UNSUPPORTED_INDEX_TITLE"),
					0, result, null, null);
			return false;

		}
		return true;

	}

	/**
	 * Drops "/Process Data/Packages/" and turns the next slash into a dot, so "/Process
	 * Data/Packages/pkg/attr" becomes "pkg.attr". When brackets are present, everything from the
	 * first "[" is replaced by the index for repeatingIndex, so "pkg/attr[2]" with index 2 gives
	 * "pkg.attr[2]".
	 */
	private String getViewablePackageString(String sPath, int repeatingIndex) {
		String pathStr = sPath;
		String targetStr = "/Process Data/Packages";
		// The bare prefix, or anything shorter than it plus a slash, yields an empty string.
		if (targetStr.length() + 1 > pathStr.length())
			return "";
		String viewString = pathStr.substring(targetStr.length() + 1)
				.replaceFirst("/", ".");
		int start = viewString.indexOf("[");
		if (start > -1 && viewString.indexOf("]") > -1) {
			String newViewStr = viewString.substring(0, start);
			newViewStr += constructEclosedIndexString(repeatingIndex);
			return newViewStr;
		} else
			return viewString;

	}

	/**
	 * -4, -5 and -3 map to the first, last and all labels; any other value is written as a number,
	 * for example 2 gives "[2]" and -1 gives "[-1]".
	 */
	private static String constructEclosedIndexString(int repeatingIndex) {
		if (repeatingIndex == -4) {
			return "[" + EditorUtil.FIRST_LABEL + "]";
		} else if (repeatingIndex == -5) {
			return "[" + EditorUtil.LAST_LABEL + "]";
		}

		else if (repeatingIndex == -3)
			return "[" + EditorUtil.ALL_LABEL + "]";
		else
			return "[" + repeatingIndex + "]";
	}

	/**
	 * Null or blank paths are never classified; the same rule holds for the two checks below.
	 */
	private boolean isPackageNode(String path) {
		return (path != null && path.trim().length() != 0 && path
				.startsWith("/Process Data/Packages"));
	}

	private boolean isVariableNode(String path) {
		return (path != null && path.trim().length() != 0 && path
				.startsWith("/Process Data/Variables"));
	}

	private boolean isProcessParameterNode(String path) {
		return (path != null && path.trim().length() != 0 && path
				.startsWith("/Process Parameters"));
	}

	/**
	 * Builds the viewable path of a variable node.
	 * 
	 * @param currentNode -
	 *            the variable node
	 * @param repeatingIndex -
	 *            the repeating index, or -1 if none
	 * @return a string show the given variable node path
	 */
	public static String getViewablePathString(DefaultMutableTreeNode currentNode, int repeatingIndex) {
		if (currentNode == null)
			return null;
		TreeNode[] path = currentNode.getPath();
		// The fourth node from the root supplies the name prefix, so shallower nodes yield null.
		if (path == null || path.length < 4) {
			return null;
		}
		DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) path[3];
		MappingParam nodeInfo = (MappingParam) aNode.getUserObject();
		String parentName = nodeInfo.getFullName();
		DefaultMutableTreeNode currNode = currentNode;
		MappingParam currNodeInfo = (MappingParam) currNode.getUserObject();
		Object currNodeUserObj = currNodeInfo.getUserObject();
		// Example: parent "v1" and a repeating attribute "amount" with index 2 give "v1.amount["
		// plus the index string + "]"; a non-repeating attribute gives "v1.amount".
		if (currNodeUserObj == null)
			// it's variable node. return parent's full name
			return parentName;
		else if (currNodeUserObj instanceof IDfStructuredDataTypeAttribute) {
			IDfStructuredDataTypeAttribute attr = (IDfStructuredDataTypeAttribute) currNodeUserObj;
			String indexStr = EditorUtil
					.getStringForIndex(repeatingIndex);
			return parentName + "." + attr.getName()
					+ (attr.isRepeating() && repeatingIndex != -1 ? "[" + indexStr + "]" : "");
		}
		// A user object that is neither null nor an attribute yields null.
		return null;
	}

	private String getViewablePathStringForProcessParameter(
			DefaultMutableTreeNode currentNode) {
		if (currentNode == null)
			return null;
		TreeNode[] path = currentNode.getPath();
		// Uses the third node from the root as the parameter, so shallower nodes yield null.
		if (path == null || path.length < 3)
			return null;
		DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) path[2];
		MappingParam nodeInfo = (MappingParam) aNode.getUserObject();
		String parentName = nodeInfo.getFullName();
		DefaultMutableTreeNode currNode = currentNode;
		MappingParam currNodeInfo = (MappingParam) currNode.getUserObject();
		Object currNodeUserObj = currNodeInfo.getUserObject();
		if (currNodeUserObj == null)
			// it's a parameter node. return parent's full name
			return parentName;
		else
			return null;
	}

	/**
	 * Null until a selection has been converted, and again after a negative-type node is selected.
	 */
	public String getSelectionString() {
		return m_expressionStr;
	}

	public JPanel getProcessDataPanel() {
		return dataTreePanel;
	}

	public void setSelection(String dropInfo) {	
	}
}
