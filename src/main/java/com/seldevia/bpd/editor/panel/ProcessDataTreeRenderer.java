/*
 * Renders each node of a process-data JTree as an HTML label with an icon chosen by the node's
 * type. For MappingParam user objects it builds the label from the parameter text plus, depending
 * on flags, an all-index marker, add and edit links, a condition suffix, a new marker and the
 * default value of a matching process parameter from the editor model. Other user objects are
 * shown by toString or as a String. The last rendered node and selection flag are kept in fields,
 * so paintComponent depends on getTreeCellRendererComponent having run first for the same cell.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.mapper.CustomCellRenderer;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpm.model.process.ProcessParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class ProcessDataTreeRenderer extends CustomCellRenderer implements
		TreeCellRenderer {
	boolean bSelected;

	List selectedNodes;

	List selectedPaths;

	Object value;

	Color BG_COLOR = SystemColor.textHighlight;

	Color FG_COLOR = SystemColor.textHighlightText;

	boolean hasFocus = false;

	Cursor cursor;

	List m_currentNodes;

	ImageIcon boolImageIcon;

	ImageIcon numberImageIcon;

	ImageIcon strImageIcon;

	ImageIcon dateImageIcon;

	ImageIcon dataImageIcon;

	ImageIcon idImageIcon;

	private ImageIcon m_folderImage;

	private ImageIcon m_packageImage;

	private ImageIcon m_ballImage;

	private ImageIcon m_contentImage;

	/**
	 * Maps a parent MappingParam to an ArrayList of child params; isParamNew looks a leaf up here
	 * to decide whether to add the new marker.
	 */
	Hashtable insertMap = new Hashtable();

	/**
	 * Wrapped in escaped angle brackets and placed before the closing tags of leaf labels that
	 * isParamNew reports as new.
	 */
	String newLabel = DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW");

	/**
	 * When true, both the all marker and the add link are left out for repeating params.
	 */
	boolean isPreRepeatAttrSupport = false;

	private boolean noAddLabel = false;
	
	 /**
	  * Trimmed conditions shorter than this and non-blank are shown in brackets; longer or blank
	  * ones collapse to "[ ... ]".
	  */
	 private static final int MAX_LEN_STR_TO_DISPLAY = 20;
	 private static final String DOTS = " ... "; 

	 private DfEditorWorkflowProcess m_editorModel = null;

	 /**
	  * Gates both the all marker and the add link for repeating params.
	  */
	 protected boolean bAddRepeatingLink = true;
	 
	 /**
	  * Gates the edit link shown for editable params.
	  */
	 private boolean showEditLabel = true;

	public ProcessDataTreeRenderer() {
		super();
	}

	public void setEditorModel(DfEditorWorkflowProcess process){
		 this.m_editorModel = process;
	 }
	 
	 public void setAddRepeatLink(boolean bAddRepeatingLink){
		 this.bAddRepeatingLink = bAddRepeatingLink;
	 }

	 public ProcessDataTreeRenderer(DfEditorWorkflowProcess editorModel, boolean bAddRepeatingLink, boolean showEditLabel){
		 // Delegates to the editor-model constructor so the font and icons are set up before the
		 // two flags are overridden.
		 this(editorModel);
		 this.showEditLabel = showEditLabel;
		 this.bAddRepeatingLink = bAddRepeatingLink;
	 }
	 
	/**
	 * The no-arg constructor skips all of this, leaving every icon field null.
	 */
	public ProcessDataTreeRenderer(DfEditorWorkflowProcess editorModel) {
		super();
		m_editorModel = editorModel;
		Font font = getFont();
		// Keeps the current style but shrinks the font by one point.
		setFont(font.deriveFont(font.getStyle(), font.getSize() - 1));
		Image img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/synch_toc_nav.gif"));
		this.m_folderImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/boolean.gif"));
		boolImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/123.gif"));
		numberImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/string.gif"));
		strImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/calendar.gif"));
		dateImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/data.gif"));
		dataImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/ball.gif"));
		this.m_ballImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/package.gif"));
		this.m_packageImage = new ImageIcon(img);

		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/ID.gif"));
		idImageIcon = new ImageIcon(img);
		
		img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(
						"/images/content.gif"));
		this.m_contentImage = new ImageIcon(img);
		
		addLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_STRING_ADD");
		allLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
		editLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_EDIT_LABEL");
	}

	/**
	 * Type code to icon: -3 package, -2 content, -1 ball, 0 boolean, 1 and 5 number, 3 ID, 4 date,
	 * 6 data; any other code, 2 included, falls back to the string icon.
	 */
	private ImageIcon selectIconForTypeInt(int paramInt) {
		switch (paramInt) {
		case -3:
			return this.m_packageImage;
		case -2:
			return this.m_contentImage;
		case -1:
			return this.m_ballImage;
		case 0:
			return boolImageIcon;
		case 1:
		case 5:
			return numberImageIcon;
		case 3:
			return idImageIcon;
		case 4:
			return dateImageIcon;
		case 6:
			return dataImageIcon;
		default:
			return strImageIcon;
		}
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Any node that is not a DefaultMutableTreeNode fails here with a ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		this.value = value;
		this.tree = tree;
		Object nodeInfo = node.getUserObject();
		String labelStr = "";
		boolean isRTL = (tree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT);
		if (nodeInfo instanceof MappingParam) {
			MappingParam nodeParam = (MappingParam) nodeInfo;
			StringBuffer label = new StringBuffer("<html><body> " + nodeParam);
			String sRepeatingInfo = "";
			String conditionString = nodeParam.getConditionString();
			// The all marker and the links are only added for non-root nodes whose condition is
			// null or blank.
			if (!node.isRoot() && !(conditionString != null && conditionString.trim().length() != 0)) {
				if (((MappingParam) nodeInfo).isRepeating() && bAddRepeatingLink && !isPreRepeatAttrSupport && (((MappingParam) nodeInfo).getRepeatingIndex() == MappingParam.ALL)) {
					label.append("[" + allLabel + "]");	
				}
				// Besides the ALL index, the add link also shows for index 0 when the tree is
				// right-to-left; noAddLabel suppresses it.
				label.append(((MappingParam) nodeInfo).isRepeating() && bAddRepeatingLink && !isPreRepeatAttrSupport && !noAddLabel &&
						 (((MappingParam) nodeInfo).getRepeatingIndex() == MappingParam.ALL || (((MappingParam) nodeInfo).getRepeatingIndex() == 0 && isRTL))?
						 " <a href=\"\">" + addLabel + "</a></body></html>"
						: "");
				label.append(  showEditLabel && ((MappingParam) nodeInfo).isEditable()?" <a href=\"\">" + editLabel + "</a></body></html>":"");
			}
			
			// Example: condition "a>5" becomes "[a>5]", while a 25-character condition becomes "[
			// ... ]".
			if (conditionString != null) {
				if (conditionString.trim().length() < MAX_LEN_STR_TO_DISPLAY && conditionString.trim().length() > 0) {
					conditionString = "["
							+ conditionString + "]";
				}
				else{
					conditionString = "[" + DOTS + "]";
				}
			}
			// Only the first "-5" in the label is replaced with EditorUtil.LAST_LABEL, so
			// "item[-5]" becomes "item[" + LAST_LABEL + "]".
			int pos = label.indexOf("-5");
			if(pos >=0){
				label.replace(pos, pos+2,"");
				label.insert(pos,EditorUtil.LAST_LABEL );
			}
			manageProcessParameterDisplay(label, sel, node);
			// Each link already closes body and html, so the closing tags are added only when the
			// label does not end with them yet.
			if(!label.toString().endsWith("</body></html>"))
				label.append("</body></html>");
			labelStr = label.toString();
			// Set before the root and package rules below, which may replace it.
			setIcon(selectIconForTypeInt(nodeParam.getType()));
			if (!leaf) {
				setText(labelStr);
			} else if (leaf && isParamNew(node, nodeParam)) {
				// Uses lastIndexOf so the new marker goes just before the final closing tags, even
				// when the links closed them earlier.
				setText(labelStr.substring(0, labelStr.lastIndexOf("</body></html>")) + " &lt;" + newLabel + "&gt;</body></html>");
			} else {
				setText(labelStr + " " + conditionString);
			}
		} else if (nodeInfo instanceof DefaultMutableTreeNode) {
			labelStr = nodeInfo.toString();
			setText(labelStr);
		} else {
			// Any user object that is neither a MappingParam, a tree node nor a String throws a
			// ClassCastException here.
			labelStr = (String) nodeInfo;
			setText(labelStr);
		}
		this.bSelected = sel;
		if (node.isRoot()) {
			if ((nodeInfo instanceof MappingParam)
					&& ((MappingParam) nodeInfo).getType() == -1) {
				// A root param of type -1 shows the folder icon instead of the ball icon.
				setIcon(this.m_folderImage);
			}
		}
		setPackgeTreeIcons(node);
		setComponentOrientation(tree.getComponentOrientation());
		// Records whether the tree has focus, not the per-cell hasFocus argument.
		this.hasFocus = tree.hasFocus();
		return this;
	}

	/**
	 * Appends " = default" only when the editor model has a parameter with the node's full name;
	 * otherwise the label is left as is. Selected rows show both parts in yellow; unselected rows
	 * show the sign in dark red and the value in gray.
	 */
	protected void manageProcessParameterDisplay(StringBuffer label,
			boolean sel, DefaultMutableTreeNode node) {
		if(label == null)
			return;

		MappingParam param = (MappingParam)(node.getUserObject());
		if(param == null)
			return ;
		
		String paramName = param.getFullName();
		ProcessParameter modelParam = null;
		if(m_editorModel!=null){
			modelParam = m_editorModel.getParameterByName(paramName);
		}
		if(modelParam == null)
			return;
		String defaultValue = modelParam.getDefaultValue();
		boolean isCurrentNode = m_currentNodes!=null && !m_currentNodes.isEmpty()?m_currentNodes.contains(node):false;
		if (!sel)
			label.append("<FONT COLOR=\"#800000\"> = </FONT>"+"<FONT COLOR=\"#808080\">"+defaultValue+"</FONT>");
		else
			label.append("<FONT COLOR=\"#FFFF00\"> = </FONT>"+"<FONT COLOR=\"#FFFF00\">"+defaultValue+"</FONT>");	
	}

	/**
	 * A node counts as new only when insertMap has an entry for its parent's MappingParam and that
	 * list contains this param; with an empty map the parent is not looked up.
	 */
	protected boolean isParamNew(DefaultMutableTreeNode node,
			MappingParam nodeParam) {
		if (insertMap == null || insertMap.isEmpty()) {
			return false;
		}
		MappingParam parentParam = (MappingParam) ((DefaultMutableTreeNode) node
				.getParent()).getUserObject();
		if (!insertMap.containsKey(parentParam)) {
			return false;
		}
		ArrayList list = (ArrayList) insertMap.get(parentParam);
		return list.contains(nodeParam);
	}

	/**
	 * Uses the package icon for nodes whose user object is a tree node, whose param has type -3,
	 * or whose full name is one of the four group names; a direct child of a type -3 param also
	 * gets it. Other nodes keep the icon already set.
	 */
	protected void setPackgeTreeIcons(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		Object obj1 = node.getUserObject();
		if (obj1 instanceof DefaultMutableTreeNode) {
			setIcon(this.m_packageImage);
			return;
		}

		Object obj2 = null;
		MappingParam nodeInfo = obj1 instanceof MappingParam ? (MappingParam) obj1 : null;
		if (nodeInfo == null) {
			return;
		}
		if ((nodeInfo.getType() == -3)
				|| (nodeInfo.getFullName().equals("Packages"))
				|| (nodeInfo.getFullName().equals(
						"Process Parameters"))
				|| (nodeInfo.getFullName().equals(
						"Process Data"))
				|| (nodeInfo.getFullName()
						.equals("Variables"))) {

			setIcon(this.m_packageImage);
			return;
		} else {
			TreeNode parentNode = node.getParent();

			if (parentNode == null) {
				return;
			}
			obj2 = ((DefaultMutableTreeNode) parentNode).getUserObject();
			if (!(obj2 instanceof MappingParam)) {
				return;
			}
			if (((MappingParam) obj2).getType() == -3) {
				setIcon(this.m_packageImage);
			}
			return;
		}
	}

	public void paintComponent(Graphics g) {
		Color bColor = (bSelected) ? SystemColor.textHighlight : Color.white;
		Color fColor = (bSelected) ? Color.white : Color.black;
		// This depends on the value saved by the latest getTreeCellRendererComponent call.
		DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) value;
		MappingParam nodeInfo = dmtNode.getUserObject() instanceof MappingParam ? (MappingParam) dmtNode.getUserObject() : null;
		// Non-leaf params that are not writable are painted white on black text even when
		// selected, and their background property is left alone.
		if (!dmtNode.isLeaf() && nodeInfo != null && !nodeInfo.isWritableNode()) {
			bColor = Color.white;
			fColor = Color.black;
			this.setForeground(fColor);
		} else if (dmtNode.isLeaf()
				|| (!dmtNode.isLeaf() && (nodeInfo == null || nodeInfo
						.isWritableNode()))) {
			this.setForeground(fColor);
			this.setBackground(bColor);
		}
		g.setColor(bColor);
		// Fills the background first so the superclass then draws the icon and text on top of it.
		g.fillRect(0, 0, getWidth() + 10, getHeight() - 1);
		super.paintComponent(g);
	}

}
