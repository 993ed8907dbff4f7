package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.loox.jloox.LxAbstractGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * One instance draws every row of the tree, so fields such as value, bSelected and m_currentNodes
 * always hold the row configured last. paintComponent reads them, so they must be set before the
 * row is painted.
 */
public class CustomCellRenderer extends JLabel implements TreeCellRenderer {
	protected boolean bSelected;

	Color BG_COLOR = SystemColor.textHighlight;
	Color FG_COLOR = SystemColor.textHighlightText;

	protected boolean hasFocus = false;

	protected Object value;

	List selectedNodes;

	List selectedPaths;

	LxAbstractGraph graph;

	protected javax.swing.JTree tree;

	/**
	 * Current nodes in the SrcTree to be shown highlighted
	 */
	protected List m_currentNodes;

	ImageIcon boolImageIcon;
	ImageIcon numberImageIcon;
	ImageIcon strImageIcon;
	ImageIcon dateImageIcon;
	ImageIcon dataImageIcon;
	ImageIcon idImageIcon;

	protected ImageIcon m_folderImage;

	private ImageIcon m_packageImage;

	private ImageIcon m_ballImage;

	private ImageIcon m_contentImage;

	Hashtable insertMap = new Hashtable();

	protected String newLabel = DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW");

	/**
	 * Is Repeat Attribute processing supported at this time?
	 */
	protected boolean isPreRepeatAttrSupport = false;

	protected String addLabel = null;

	protected String allLabel = null;

	protected String editLabel = null;
	
	private transient DfEditorWorkflowProcess m_editorModel = null;

	/**
	 * to be used when Add Label should not be shown. False by default.
	 */
	protected boolean noAddLabel = false;
	
	protected boolean isActTemplate = true;

	public CustomCellRenderer() {
		super();
	}

	private transient MappingRuleUI m_currentRuleUI;

	/**
	 * Builds the smaller font, loads each type icon in its plain, right-click and condition
	 * variants from /images, and reads the Add, All and Edit labels from resources.
	 */
	public CustomCellRenderer(DfEditorWorkflowProcess editorModel, MappingRuleUI ui, List nodes, LxAbstractGraph graph, boolean isPreRepeatAttrSupport, boolean isActTemplate) {

		super();
		m_editorModel = editorModel;
		this.selectedNodes = nodes;
		this.m_currentRuleUI = ui;
		this.graph = graph;
		this.isActTemplate = isActTemplate;
		this.isPreRepeatAttrSupport = isPreRepeatAttrSupport;
		Font defFont = getFont();
		int style = defFont.getStyle();
		// Font.PLAIN is 0, so this OR keeps the default style unchanged.
		style |= Font.PLAIN;
		// One point below the default size, so a 12 point default gives 11.
		int size = defFont.getSize() - 1;
		Font f1 = defFont.deriveFont(style, size);
		setFont(f1);

		Image folderImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/synch_toc_nav.gif"));
		m_folderImage = new ImageIcon(folderImg);

		Image boolImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean.gif"));
		boolImageIcon = new ImageIcon(boolImg);
		
		// add for the right click option
		Image boolImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean-RtClick.gif"));
		boolImageIconRtClk = new ImageIcon(boolImgRtClk);
		
		// add for the condition option
		Image boolImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean-conditional.gif"));
		boolImageIconCond = new ImageIcon(boolImgCond);
		
		
		Image numImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123.gif"));
		numberImageIcon = new ImageIcon(numImg);
		
		// add for the right click option
		Image numImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123-RtClick.gif"));
		numberImageIconRtClk = new ImageIcon(numImgRtClk);
		
		// add for the condition option
		Image numImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123-conditional.gif"));
		numberImageIconCond = new ImageIcon(numImgCond);

		Image strImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string.gif"));
		strImageIcon = new ImageIcon(strImg);
		
		// add for the right click option
		Image strImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string-RtClick.gif"));
		strImageIconRtClk = new ImageIcon(strImgRtClk);
		
		// add for the condition option
		Image strImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string-conditional.gif"));
		strImageIconCond = new ImageIcon(strImgCond);

		Image dImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar.gif"));
		dateImageIcon = new ImageIcon(dImg);
		
		// add for the right click option
		Image dateImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar-RtClick.gif"));
		dateImageIconRtClk = new ImageIcon(dateImgRtClk);
		
		// add for the condition option
		Image dateImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar-conditional.gif"));
		dateImageIconCond = new ImageIcon(dateImgCond);

		Image dtImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data.gif"));
		dataImageIcon = new ImageIcon(dtImg);
		
		// add for the right click option
		Image dataImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data-RtClick.gif"));
		dataImageIconRtClk = new ImageIcon(dataImgRtClk);
		
		// add for the condition option
		Image dataImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data-conditional.gif"));
		dataImageIconCond = new ImageIcon(dataImgCond);
		
		
		// added for the ball type icon
		Image ballImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball.gif"));
		m_ballImage = new ImageIcon(ballImg);
		
		// add for the right click option
		Image ballImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball-RtClick.gif"));
		ballImageIconRtClk = new ImageIcon(ballImgRtClk);
		
		// add for the condition option
		Image ballImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball-conditional.gif"));
		ballImageIconCond = new ImageIcon(ballImgCond);

		// added for package type icon
		Image pkgImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package.gif"));
		m_packageImage = new ImageIcon(pkgImg);
		
		
		// add for the right click option
		Image pkgImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package-RtClick.gif"));
		pkgImageIconRtClk = new ImageIcon(pkgImgRtClk);
		
		// add for the condition option
		Image pkgImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package-conditional.gif"));
		pkgImageIconCond = new ImageIcon(pkgImgCond);
		
		// added for ID type icon
		Image idImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID.gif"));
		idImageIcon = new ImageIcon(idImg);
		
		
		// add for the right click option
		Image idImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID-RtClick.gif"));
		idImageIconRtClk = new ImageIcon(idImgRtClk);
		
		
		// add for the condition option
		Image idImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID-conditional.gif"));
		idImageIconCond = new ImageIcon(idImgCond);
		
		
		// add new icon for the Enum type
		Image enumImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum.gif"));
		enumImageIcon = new ImageIcon(enumImg);
		
		// add for the right click option
		Image enumImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum-RtClick.gif"));
		enumImageRtClk = new ImageIcon(enumImgRtClk);
		
		// add for the condition option
		Image enumImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum-conditional.gif"));
		enumImageIconCond = new ImageIcon(enumImgCond);
		
		// add icon for the content
		Image contentImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/content.gif"));
		m_contentImage = new ImageIcon(contentImg);
		
		// add for the right click option
		Image contentImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/contentType-RtClick.gif"));
		contentImageIconRtClk = new ImageIcon(contentImgRtClk);
		
		// add for the condition option
		Image contentImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/contentType-conditional.gif"));
		contentImageIconCond = new ImageIcon(contentImgCond);


		addLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_STRING_ADD");

		allLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");

		editLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_EDIT_LABEL");

	}

	/**
	 * Delegates to the main constructor, then sets noAddLabel, which that constructor leaves
	 * false.
	 */
	public CustomCellRenderer(DfEditorWorkflowProcess editorModel, MappingRuleUI ui, List nodes, LxAbstractGraph graph, boolean isPreRepeatAttrSupport, boolean noAddLabel, boolean isActTemplate) {
		// same as above only that the Add Label may be suppressed
		this(editorModel, ui, nodes, graph, isPreRepeatAttrSupport, isActTemplate);
		this.noAddLabel = noAddLabel;
		this.isActTemplate = isActTemplate;
	}

	/**
	 * A null or empty list keeps the previous selection instead of clearing it.
	 */
	public void updateSelected(List nodes, List paths) {
		if (nodes != null && !nodes.isEmpty()) {
			selectedNodes = nodes;
		}
		if (paths != null && !paths.isEmpty()) {
			selectedPaths = paths;
		}
		repaint();
	}

	/**
	 * Condition text of 30 or more trimmed characters is cut to 27 characters plus DOTS. Default
	 * values longer than 30 are cut to 30 plus DOTS.
	 */
	protected static final int MAX_LEN_STR_TO_DISPLAY = 30;
	protected static final String DOTS = " ... ";

	private ImageIcon enumImageIcon;
	private ImageIcon dateboolImageIconRtClk;
	private ImageIcon boolImageIconCond;
	private ImageIcon strImageIconRtClk;
	private ImageIcon strImageIconCond;
	private ImageIcon dateImageIconRtClk;
	private ImageIcon dateImageIconCond;
	private ImageIcon boolImageIconRtClk;
	private ImageIcon dataImageIconRtClk;
	private ImageIcon dataImageIconCond;
	private ImageIcon ballImageIconRtClk;
	private ImageIcon ballImageIconCond;
	private ImageIcon idImageIconRtClk;
	private ImageIcon idImageIconCond;
	private ImageIcon enumImageRtClk;
	private ImageIcon enumImageIconCond;
	private ImageIcon contentImageIconRtClk;
	private ImageIcon contentImageIconCond;
	private ImageIcon numberImageIconRtClk;
	private ImageIcon numberImageIconCond;
	
	
	private ImageIcon pkgImageIconCond;
	private ImageIcon pkgImageIconRtClk;
	

	/**
	 * Returns appropriate Icon according to the type and the right click /
	 * condition state of the parameter.
	 */
	protected ImageIcon selectIconForTypeInt(int type, boolean isRightClickAllowed, boolean conditionAllowed, boolean conditonExists, boolean isEnumType) {
		// The enum checks come before the type switch, so an enum parameter never gets a type
		// icon. Like the other types, it shows the right-click icon when right-click is allowed or
		// a condition is allowed but not yet set.
		if(isEnumType && (isRightClickAllowed || (conditionAllowed && !conditonExists))){
				return enumImageRtClk;
		}
		if(isEnumType && conditonExists){
			return enumImageIconCond;
		}
		if(isEnumType){
			return enumImageIcon;
		}
		switch (type) {
		// Unknown type codes get the plain string icon, with no right-click or condition variant.
		default: // text
			return strImageIcon;

		case CustomCellRenderer.jms_type_Boolean:
		// Both code 0 and jms_type_Boolean (11) draw as boolean.
		case 0:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return boolImageIconRtClk;
			} else if (conditonExists) {
				return boolImageIconCond;
			} else {
				return boolImageIcon;
			}

		case CustomCellRenderer.jms_type_Int: // int
		// Codes 1 and 5 and the jms numeric codes 13 to 17 all share the number icons.
		case 1:
		case 5:
		case CustomCellRenderer.jms_type_Short:
		case CustomCellRenderer.jms_type_Long:
		case CustomCellRenderer.jms_type_Float:
		case CustomCellRenderer.jms_type_Double:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return numberImageIconRtClk;
			} else if (conditonExists) {
				return numberImageIconCond;
			} else {
				return numberImageIcon;
			}
			
		case 4: // date
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return dateImageIconRtClk;
			} else if (conditonExists) {
				return dateImageIconCond;
			} else {
				return dateImageIcon;
			}
		case 6: // data object
		// Code 6 and jms_type_Byte (12) share the data icon.
		case CustomCellRenderer.jms_type_Byte:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return dataImageIconRtClk;
			} else if (conditonExists) {
				return dataImageIconCond;
			} else {
				return dataImageIcon;
			}
		case -1:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return ballImageIconRtClk;
			} else if (conditonExists) {
				return ballImageIconCond;
			} else {
				return m_ballImage;
			}
		case -3:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return pkgImageIconRtClk;
			} else if (conditonExists) {
				return pkgImageIconCond;
			} else {
				return m_packageImage;
			}
			
		case -2:
			// The right-click, condition and plain states each use their content icon.
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return contentImageIconRtClk;
			} else if (conditonExists) {
				return contentImageIconCond;
			} else {
				return m_contentImage;
			}
			
		case 3:
			if (isRightClickAllowed || (conditionAllowed && !conditonExists)) {
				return idImageIconRtClk;
			} else if (conditonExists) {
				return idImageIconCond;
			} else {
				return idImageIcon;
			}
		}
	}

	/**
	 * value must be a DefaultMutableTreeNode or the cast fails. The current-rule nodes are
	 * recomputed for every row.
	 */
	public Component getTreeCellRendererComponent(JTree parTree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean parHasFocus) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		this.value = value;
		tree = parTree;

		m_currentNodes = setCurrentNodes(parTree);

		Object o = node.getUserObject();

		// added for schema supported param in palette
		boolean allowRightClick = false;
		String origLabel = "";
		// Right-to-left marks the destination tree. There the Add link is also offered for
		// repeating index 0.
		boolean rtL = parTree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT;
		if (o instanceof MappingParam) {

			MappingParam mparam = (MappingParam) o;
			// create the string buffer as the label has html tags in it
			StringBuffer label = new StringBuffer("<html><body> " + mparam);
			String addMsg = "";

			String conditonString = mparam.getConditionString();

			// The root row and any row with a non-blank condition get no Add or Edit links.
			if (node.isRoot() || (conditonString != null && conditonString.trim().length() != 0)) {
				// we dont need to show Add Label/Edit string if conditon is
				// sepcified
				addMsg = "";
			} else {
				if (((MappingParam) o).isRepeating() && (!isPreRepeatAttrSupport) && (((MappingParam) o).getRepeatingIndex() == MappingParam.ALL)) {

					label.append("[" + allLabel + "]");
				}

				// The Add link appears only for a repeating parameter when there is no pre-repeat
				// support and noAddLabel is false. The index must also be -3, or 0 in a
				// right-to-left tree.
				if (!((MappingParam) o).isRepeating() || isPreRepeatAttrSupport || noAddLabel || (((MappingParam) o).getRepeatingIndex() != MappingParam.ALL && !(((MappingParam) o).getRepeatingIndex() == 0 && rtL))) {
					addMsg = "";
				} else {
					addMsg = " <a href=\"\">" + addLabel + "</a></body></html>";
				}

				// add the edit text in the end of each parameter label
				if (isActTemplate || (!((MappingParam) o).isEditable())) {
					addMsg += "";
				} else {
					addMsg += " <a href=\"\">" + editLabel + "</a></body></html>";
				}

				label.append(addMsg);
			}

			if (conditonString != null) {
				// Length is measured on the trimmed text but cut from the untrimmed text. A
				// 40-character condition becomes "[" plus its first 27 characters plus " ... ]". A
				// blank condition is left without brackets.
				if (conditonString.trim().length() < MAX_LEN_STR_TO_DISPLAY && conditonString.trim().length() > 0) {
					conditonString = "[" + conditonString + "]";
				} else if (conditonString.trim().length() >= MAX_LEN_STR_TO_DISPLAY) {
					conditonString = "[" + conditonString.substring(0, MAX_LEN_STR_TO_DISPLAY - 3) + DOTS + "]";
				}
			}

			// added for supporting the schema lookup
			allowRightClick = mparam.isSchemaAllowed() || mparam.isUserDefinedParamAllowed();
			
			// Only the first "-5" in the label is replaced by EditorUtil.LAST_LABEL.
			int textIndex = label.indexOf("-5");
			if (textIndex >= 0) {
				label.replace(textIndex, textIndex + 2, "");
				label.insert(textIndex, EditorUtil.LAST_LABEL);
				
			}
			// append the default value of process parameters
			manageProcessParameterDisplay(label, sel, (DefaultMutableTreeNode) value);
			
			origLabel = label.toString();

			int typeInt = mparam.getType();
			
			boolean enumType = false;
			if(mparam.isEnumType()){
				enumType = true;
			}
			
			// Null and blank conditions both count as no condition when choosing the icon.
			boolean condExists = true;
			if(conditonString == null || conditonString.trim().length()==0){
				condExists = false;
			}
			
			ImageIcon leftIcon = selectIconForTypeInt(typeInt, allowRightClick, mparam.isConditionAllowed(),condExists,enumType);

			setIcon(leftIcon);

			if (!leaf) {
				setText(label.toString() + " " + (conditonString != null ? conditonString : ""));
			} else {

				// A leaf recorded through appendToNewItemList shows the New marker in place of its
				// condition.
				if (leaf && isParamNew((DefaultMutableTreeNode) value, mparam)) {

					setText(label.toString() + " &lt;" + newLabel + "&gt;");

				} else {

					setText(label.toString() + " " + " " + (conditonString != null ? conditonString : ""));
				}
			}

			// Required parameters are re-wrapped in bold with a red asterisk around the text
			// already set.
			if (mparam.isRequired()) {
				String tempStr = getText();
				setText("<html><body><b>" + tempStr + "<font color=\"#FF0000\">*" + "</b><body></html>");

			}
		}
		
		 else if (o instanceof DefaultMutableTreeNode) {
			// nested tree nodes show the nested node's text
			setText(String.valueOf(o));
		} else {
			  // Any other user object must be a String, or this cast fails.
			  String stringValue = (String) o;
			  setText(stringValue);
			  setIcon(null);
		}

		bSelected = sel;

		// A root parameter of type -1 shows the folder icon instead of the ball icon.
		if (node.isRoot() && o instanceof MappingParam && ((MappingParam) o).getType() == -1) {
			setIcon(m_folderImage);
		}

		// Runs last, so package icons override the type icon chosen above.
		setPackgeTreeIcons(node);

		this.setComponentOrientation(parTree.getComponentOrientation());

		// set the tooltip text for the item
		setToolTipText(origLabel);

		// set this value to show the white -> blue background color
		hasFocus = parTree.hasFocus();

		return this;
	}

	/**
	 * This function manages the display of the values for the Process
	 * Parameters..
	 * 
	 * @param inputText
	 * @param sel
	 * @param value
	 */
	private void manageProcessParameterDisplay(StringBuffer inputText, boolean sel, DefaultMutableTreeNode value) {
		// base condition checks
		if (m_editorModel == null) {
			return;
		}

		if (inputText == null) {
			return;
		}

		// A non-MappingParam user object fails this cast.
		MappingParam paramVal = (MappingParam) value.getUserObject();
		if (paramVal == null) {
			return;
		}
		// Only nodes under the process parameters branch show a default value.
		if (!PackageJTreeHelper.isNodeDescendantOfProcessParameters(value)) {
			return;
		}

		String processParamName = paramVal.getFullName();

		ProcessParameter process_param = m_editorModel.getParameterByName(processParamName);
		if (process_param == null) {
			// invalid parameter . not exists in the m_editor model
			return;
		}

		String defaultValue = process_param.getDefaultValue();
		if (defaultValue == null) {
			return;
		}

		boolean nodeIsCurrentSelected = false;
		if (m_currentNodes != null && !m_currentNodes.isEmpty()) {
			nodeIsCurrentSelected = m_currentNodes.contains(value);
		}

		// getParameterByName found this parameter and its default value is non-null here.
		String actValue = defaultValue.toString();
		// truncate long values
		if (actValue != null && actValue.trim().length() > MAX_LEN_STR_TO_DISPLAY) {
			// A 45-character value is shown as its first 30 characters followed by " ... ".
			actValue = defaultValue.toString().substring(0, MAX_LEN_STR_TO_DISPLAY) + DOTS;
		}

		// Nodes of the current rule show the value in yellow. Other nodes use maroon and grey.
		if (!nodeIsCurrentSelected) {
			inputText.append("<FONT COLOR=\"#800000\"> = </FONT><FONT COLOR=\"#808080\">" + actValue + "</FONT>");
		} else {
			inputText.append("<FONT COLOR=\"#FFFF00\"> = </FONT><FONT COLOR=\"#FFFF00\">" + actValue + "</FONT>");
		}
			// Closes the HTML only if a link has not already closed it.
			if(!inputText.toString().endsWith("</body></html>")){
				inputText.append("</body></html>");
			}
	}

	protected boolean isParamNew(DefaultMutableTreeNode childNode, MappingParam param) {

		if (insertMap == null || insertMap.isEmpty()) {
			return false;
		}

		// The parent's user object must be a MappingParam, and the map values are ArrayLists.
		MappingParam parentParam = (MappingParam) ((DefaultMutableTreeNode) childNode.getParent()).getUserObject();
		if (!insertMap.containsKey(parentParam)) {
			return false;
		} else {
			return ((ArrayList) insertMap.get(parentParam)).contains(param);
		}
	}

	/**
	 * set the UI from which the showing nodes are to be detemined
	 * 
	 * @param m_currentRuleUI
	 */
	public void updateCurrentRuleUI(MappingRuleUI m_currentRuleUI) {
		this.m_currentRuleUI = m_currentRuleUI;
		// Uses the tree from the last render. Before the first render it is null, so no nodes are
		// highlighted.
		m_currentNodes = setCurrentNodes(tree);
		repaint();
		revalidate();

	}

	/**
	 * the list of which nodes to give the highlighted appearance
	 * 
	 * @return the nodes to highlight, or null if there are none
	 */
	protected List setCurrentNodes(JTree currentTree) {

		List markers = null;
		List nodes = null;
		if (m_currentRuleUI == null || currentTree == null) {
			return null;
		}
		// Left-to-right marks the source tree, which takes the nodes of all source markers. The
		// destination side takes only the single destination marker.
		if (currentTree.getComponentOrientation().isLeftToRight()) {
			markers = m_currentRuleUI.getSrcMarkers();
			if (markers != null && markers.size() > 0) {
				nodes = new ArrayList();
				Object srcMarker = null;
				for (int i = 0; i < markers.size(); i++) {
					srcMarker = markers.get(i);
					// List entries that are not MappingMarkerUI are skipped.
					if (srcMarker instanceof MappingMarkerUI) {
						nodes.add(((MappingMarkerUI) srcMarker).getNode());
					}
				}
			}
		} else {
			MappingMarkerUI dstMarker = m_currentRuleUI.getDestMarker();
			if (dstMarker != null) {
				nodes = new ArrayList(1);
				nodes.add(dstMarker.getNode());
			}
		}

		// Returns null, not an empty list, when there is nothing to highlight.
		return nodes;
	}

	/**
	 * if the node is near the package icon i.e. package variable then set the
	 * tree left icon
	 * 
	 * @param node
	 */
	protected void setPackgeTreeIcons(DefaultMutableTreeNode node) {
		if (node == null) {
			return;
		}
		Object userObj = node.getUserObject();
		// Nested tree-node user objects always get the package icon.
		if (userObj instanceof DefaultMutableTreeNode) {
			this.setIcon(m_packageImage);
			return;
		}
		if (!(userObj instanceof MappingParam)) {
			return;
		}
		MappingParam param = (MappingParam) userObj;
		if (param == null) {
			return;
		}
		// These fixed full names and type -3 mark package-level rows.
		if (param.getType() == -3 || param.getFullName().equals("Packages") || param.getFullName().equals("Process Parameters") || param.getFullName().equals("Process Data")
				|| param.getFullName().equals("Variables")) {
			
			this.setIcon(m_packageImage);
		} else {
			Object changedVal = null;
			TreeNode rootPkgNode = node.getParent();
			if (rootPkgNode == null) {
				return;
			}

			changedVal = ((DefaultMutableTreeNode) rootPkgNode).getUserObject();

			if (changedVal == null) {
				return;
			}
			// A direct child of a type -3 row gets the package right-click icon.
			if (((MappingParam) changedVal).getType() == -3) {
				setIcon(pkgImageIconRtClk);
			}
		}
	}

	/**
	 * Paints the value. The background is filled based on <code>selected</code>
	 * and on whether the node belongs to the current rule.
	 */
	@Override
	public void paintComponent(Graphics g) {

		// Non-leaf rows are always white with black text. Leaves of the current rule use the
		// highlight colors. Other leaves are white.
		Color bColor = bSelected ? SystemColor.textHighlight : Color.white;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		if (node == null) {
			super.paintComponent(g);
			return;
		}

		if (!node.isLeaf()) {

			bColor = Color.white;
			setForeground(Color.black);

		} else if (node.isLeaf() && (m_currentNodes != null && !m_currentNodes.isEmpty()) && m_currentNodes.contains(node)) {
			bColor = BG_COLOR;
			setForeground(FG_COLOR);

		} else if (node.isLeaf() && (m_currentNodes == null || m_currentNodes.isEmpty() || !m_currentNodes.contains(node))) {
			bColor = Color.white;
			setForeground(Color.black);

		}

		// With noAddLabel, plain selection colors replace the current-rule highlight.
		if (noAddLabel) {
			bColor = bSelected ? SystemColor.textHighlight : Color.white;
			setForeground(bSelected ? Color.WHITE : Color.BLACK);
		}

		g.setColor(bColor);
		// The fill runs 10 pixels past the right edge and stops one pixel short of the bottom.
		g.fillRect(0, 0, getWidth() + 10, getHeight() - 1);

		super.paintComponent(g);

	}

	/**
	 * Records a child as new under its parent so isParamNew can mark it. A repeated child is
	 * stored once. parentParam must be non-null, because Hashtable rejects null keys.
	 */
	public void appendToNewItemList(MappingParam parentParam, MappingParam childParam) {
		if (insertMap == null) {
			insertMap = new Hashtable();
		}
		if (insertMap.get(parentParam) == null) {
			ArrayList tempList = new ArrayList();
			tempList.add(childParam);
			insertMap.put(parentParam, tempList);
		} else {
			ArrayList tempList = (ArrayList) insertMap.get(parentParam);
			if (!tempList.contains(childParam)) {
				tempList.add(childParam);
			}
		}
	}
	
	 /**
	  * These codes must differ from the literal cases in selectIconForTypeInt, or that switch has
	  * duplicate labels and will not compile.
	  */
	 static final int jms_type_Boolean = 11;
	
	static final int jms_type_Double = 17;

	static final int jms_type_Float = 16;

	static final int jms_type_Short = 13;

	static final int jms_type_Int = 14;

	static final int jms_type_Long = 15;

	static final int jms_type_Byte = 12;
	
	
}
