/*
 * Renders each node of a mapping parameter tree as an HTML label with a type icon, optional Add
 * and Edit links, a condition suffix and a red asterisk for required parameters. The constructor
 * loads three icon variants per type family (plain, right-click, conditional), a folder icon and
 * the localized link labels. selectIconForTypeInt picks among those icons from a parameter's type
 * code and its schema and condition flags. JTree calls getTreeCellRendererComponent for each
 * visible row; it stores the node, selection and focus in fields that paintComponent then reads to
 * fill the background before the label draws. One instance serves every row, so each call
 * overwrites the previous row's state.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.loox.jloox.LxAbstractGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cell renderer.
 */
public class AddPropertyCellRenderer extends CustomCellRenderer 
      implements TreeCellRenderer {
	/**
	 * Selection state of the row last configured; paintComponent reads it to choose a highlighted
	 * or white background.
	 */
	protected boolean bSelected;
   /**
    * Node last passed to getTreeCellRendererComponent; while it is still null, paintComponent
    * falls back to default painting.
    */
   protected Object value;
   /**
    * Background and text colors used only for selected rows.
    */
   Color BG_COLOR = SystemColor.textHighlight;
   Color FG_COLOR = SystemColor.textHighlightText;
   protected boolean hasFocus = false;
   LxAbstractGraph graph;
   protected JTree tree;
   protected List m_currentNodes;
  
	ImageIcon boolImageIcon, numberImageIcon, strImageIcon, dateImageIcon, dataImageIcon, idImageIcon;
   protected ImageIcon m_folderImage;
   private ImageIcon m_packageImage;
   private ImageIcon m_ballImage;
   private ImageIcon m_contentImage;
   
   private transient MappingRuleUI m_currentRuleUI;
   
	Hashtable insertMap = new Hashtable();

	List selectedNodes;
	List selectedPaths;

	/**
	 * Shown as <new> after leaf parameters that isParamNew reports as new.
	 */
	protected String newLabel = DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW");

   /**
    * When true, repeating parameters get neither the [all] suffix nor the Add link.
    */
   protected boolean isPreRepeatAttrSupport = false;
	protected String addLabel = null;
   protected String allLabel = null;
	protected String editLabel = null;
   /**
    * When true, suppresses the Add link even for repeating parameters.
    */
   protected boolean noAddLabel = false;
   /**
    * Defaults to true, which hides the Edit link; the full constructor overrides it.
    */
   protected boolean isActTemplate = true;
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

	/**
	 * A condition whose trimmed length is at or above this value is cut to 27 characters followed
	 * by DOTS.
	 */
	protected static final int MAX_LEN_STR_TO_DISPLAY = 30;
	
	protected static final String DOTS = " ... ";
	private ImageIcon pkgImageIconCond;
	private ImageIcon pkgImageIconRtClk;
	private transient DfEditorWorkflowProcess m_editorModel = null;

	/**
	 * Extra type codes accepted by selectIconForTypeInt: 11 maps to the boolean icons, 12 to the
	 * data icons, and 13 through 17 to the number icons.
	 */
	static final int jms_type_Boolean = 11;
	static final int jms_type_Double = 17;
	static final int jms_type_Float = 16;
	static final int jms_type_Short = 13;
	static final int jms_type_Int = 14;
	static final int jms_type_Long = 15;
	static final int jms_type_Byte = 12;

    /**
     * Leaves every icon and the Add, All and Edit labels null, so any icon chosen by
     * selectIconForTypeInt is null until the full constructor is used.
     */
    public AddPropertyCellRenderer() {
    }

    /**
     * Stores the model, rule UI, selection list, graph and flags, shrinks the inherited font by
     * one point, then loads every icon from the /images classpath folder and the link labels from
     * the editor's resource strings.
     */
    public AddPropertyCellRenderer(DfEditorWorkflowProcess editorModel, MappingRuleUI m_currentRuleUI, List selectedNodes, LxAbstractGraph graph, boolean preRepeatAttrSupport, boolean isActTemplate) {
       m_editorModel = editorModel;
    	this.selectedNodes = selectedNodes;
    	this.m_currentRuleUI = m_currentRuleUI;
		this.graph = graph;
        this.isActTemplate = isActTemplate;
        this.isPreRepeatAttrSupport = preRepeatAttrSupport;

       Font f = this.getFont();
       setFont(f.deriveFont(f.getStyle(), f.getSize()-1));

       Image folderImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/synch_toc_nav.gif"));
       m_folderImage = new ImageIcon(folderImg);

       Image boolImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean.gif"));
		 boolImageIcon = new ImageIcon(boolImg);

       Image boolImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean-RtClick.gif"));
		 boolImageIconRtClk = new ImageIcon(boolImgRtClk);

       Image boolImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean-conditional.gif"));
		 boolImageIconCond = new ImageIcon(boolImgCond);

       Image numberImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123.gif"));
		 numberImageIcon = new ImageIcon(numberImg);

       Image numberImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123-RtClick.gif"));
		 numberImageIconRtClk = new ImageIcon(numberImgRtClk);

       Image numberImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123-conditional.gif"));
		 numberImageIconCond = new ImageIcon(numberImgCond);

       Image strImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string.gif"));
		 strImageIcon = new ImageIcon(strImg);

       Image strImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string-RtClick.gif"));
	 	 strImageIconRtClk = new ImageIcon(strImgRtClk);

       Image strImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string-conditional.gif"));
		 strImageIconCond = new ImageIcon(strImgCond);

       Image dateImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar.gif"));
	 	 dateImageIcon = new ImageIcon(dateImg);

       Image dateImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar-RtClick.gif"));
		 dateImageIconRtClk = new ImageIcon(dateImgRtClk);

       Image dateImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar-conditional.gif"));
	 	 dateImageIconCond = new ImageIcon(dateImgCond);

       Image dataImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data.gif"));
		 dataImageIcon = new ImageIcon(dataImg);

       Image dataImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data-RtClick.gif"));
		 dataImageIconRtClk = new ImageIcon(dataImgRtClk);

       Image dataImgCond= Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/data-conditional.gif"));
		 dataImageIconCond = new ImageIcon(dataImgCond);

       Image ballImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball.gif"));
       m_ballImage = new ImageIcon(ballImg);
       
       Image ballImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball-RtClick.gif"));
		 ballImageIconRtClk = new ImageIcon(ballImgRtClk);

       Image ballImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball-conditional.gif"));
		 ballImageIconCond = new ImageIcon(ballImgCond);

       Image pkgImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package.gif"));
       m_packageImage = new ImageIcon(pkgImg);

       Image pkgImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package-RtClick.gif"));
		 pkgImageIconRtClk = new ImageIcon(pkgImgRtClk);

       Image pkgImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/package-conditional.gif"));
		 pkgImageIconCond = new ImageIcon(pkgImgCond);

       Image idImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID.gif"));
		 idImageIcon = new ImageIcon(idImg);

       Image idImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID-RtClick.gif"));
		 idImageIconRtClk = new ImageIcon(idImgRtClk);

       Image idImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ID-conditional.gif"));
		 idImageIconCond = new ImageIcon(idImgCond);

       Image enumImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum.gif"));
		 enumImageIcon = new ImageIcon(enumImg);

		 Image enumImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum-RtClick.gif"));
		 enumImageRtClk = new ImageIcon(enumImgRtClk);

		 Image enumImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/enum-conditional.gif"));
		 enumImageIconCond = new ImageIcon(enumImgCond);

		 Image contentImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/content.gif"));
       m_contentImage = new ImageIcon(contentImg);

		 Image contentImgRtClk = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/contentType-RtClick.gif"));
		 contentImageIconRtClk = new ImageIcon(contentImgRtClk);

		 Image contentImgCond = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/contentType-conditional.gif"));
		 contentImageIconCond = new ImageIcon(contentImgCond);

		 // getTreeCellRendererComponent inserts these labels into the HTML text of each cell.
		 addLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_STRING_ADD");
       allLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
		 editLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_EDIT_LABEL");
    }

	/**
	 * Enum parameters are checked before the type code. Like other types, an enum gets the
	 * right-click icon when schema is allowed, or conditions are allowed and no condition is set yet.
	 */
	protected ImageIcon selectIconForTypeInt(int type, boolean isSchemaAllowed, boolean isConditionAllowed, boolean hasCondition, boolean isEnumType) {
		/* Enum parameters get the enum icon variants */
		if ((isEnumType && (isSchemaAllowed || (isConditionAllowed && !hasCondition)))) {
			// The right-click variant takes priority, so an enum that has a condition still gets
			// it whenever schema is allowed.
			return enumImageRtClk;
		}
		else if ((isEnumType && hasCondition)) {
			return enumImageIconCond;
		}
		else if (isEnumType) {
			return enumImageIcon;
		}

		// Non-enum types use the same precedence within each icon family: right-click first, then
		// conditional, then plain.
		ImageIcon tmpIcon = null;
		// Worked example: type 14 with schema not allowed, conditions allowed and a condition set
		// fails the first test, passes the second and returns numberImageIconCond.
		switch (type) {
			case -3:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon = pkgImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= pkgImageIconCond;
				}
				else {
					tmpIcon= m_packageImage;
				}
				break;
			case -2:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon= contentImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= contentImageIconCond;
				}
				else {
					tmpIcon= m_contentImage;
				}
				break;
			case -1:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon= ballImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= ballImageIconCond;
				}
				else {
					tmpIcon= m_ballImage;
				}
				break;
			case 3:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon = idImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= idImageIconCond;
				}
				else {
					tmpIcon= idImageIcon;
				}
				break;
			case 4:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon = dateImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= dateImageIconCond;
				}
				else {
					tmpIcon= dateImageIcon;
				}
				break;
			case 1:
			case 5:
			case jms_type_Double:
			case jms_type_Float:
			case jms_type_Short:
			case jms_type_Int:
			case jms_type_Long:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon= numberImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= numberImageIconCond;
				}
				else {
					tmpIcon= numberImageIcon;
				}
				break;
			case 0:
			case jms_type_Boolean:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon= boolImageIconRtClk;
				}
				else if (hasCondition){
					tmpIcon= boolImageIconCond;
				}
				else {
					tmpIcon= boolImageIcon;
				}
				break;
			case 6:
			case jms_type_Byte:
				if (isSchemaAllowed || (isConditionAllowed && !hasCondition)) {
					tmpIcon= dataImageIconRtClk;
				}
				else if (hasCondition) {
					tmpIcon= dataImageIconCond;
				}
				else {
					tmpIcon= dataImageIcon;
				}
				break;
			// Any unlisted type code, such as 2, gets the plain string icon whatever the flags
			// are.
			default:
				tmpIcon= strImageIcon;
		}
		return tmpIcon;
	}

      /**
        * Configures the renderer with the passed in components.
        */
    public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
       // The cast assumes every tree node is a DefaultMutableTreeNode; any other node type throws
       // ClassCastException.
       DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

		this.value = value;
       
       this.tree = tree;
       // Refreshed on every call because one renderer instance serves all rows.
       this.m_currentNodes = setCurrentNodes(tree);

       Object obj = node.getUserObject();

       String name = "";
		String tooltipLabel = "";

		// In a right-to-left tree the Add link can also appear at repeating index 0, not only at
		// ALL.
		boolean isRtToLtOrient = (tree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT);

       if (obj instanceof MappingParam) {
          MappingParam mappingParam = (MappingParam)obj;

			 // The label opens as HTML with the parameter's toString text; later steps append
			 // suffixes and links to it.
			 StringBuffer buffLabel = new StringBuffer("<html><body> " + mappingParam);

			 String conditionString = ((MappingParam)obj).getConditionString();

          // Root nodes, and parameters that already carry a non-blank condition, get neither the
          // [all] suffix nor the Add and Edit links.
          if ( node.isRoot() == false && 
					(conditionString == null || conditionString.trim().length() == 0)) {
	          if ( ((MappingParam)obj).isRepeating() == true && isPreRepeatAttrSupport == false) {
	             
	             // -3 is the index that stands for all values
	             if (((MappingParam)obj).getRepeatingIndex() == MappingParam.ALL) {
	                buffLabel.append("[" + allLabel + "]");
	             }
	          }

				 // The Add link needs a repeating parameter, pre-repeat support off, noAddLabel
				 // false, and either the ALL index or index 0 in a right-to-left tree; otherwise
				 // an empty string is appended.
				 buffLabel.append(
					((( (MappingParam)obj).isRepeating() == true && 
					isPreRepeatAttrSupport == false && noAddLabel == false) &&
					( ((MappingParam)obj).getRepeatingIndex() == MappingParam.ALL || 
					(((MappingParam)obj).getRepeatingIndex() == 0 && isRtToLtOrient == true) )? 
					" <a href=\"\">" + addLabel + "</a></body></html>" : ""));

				// The Edit link is added only outside activity-template mode and only for editable
				// parameters.
				buffLabel.append((isActTemplate == true || ((MappingParam)obj).isEditable() == false) ? "" :
					" <a href=\"\">" + editLabel + "</a></body></html>" );
          }

			 // Example: a 40-character condition becomes "[" plus its first 27 characters plus "
			 // ... ]", while a blank one stays unchanged and counts as no condition.
			 if (conditionString != null) {
				 if (conditionString.trim().length() < MAX_LEN_STR_TO_DISPLAY && (conditionString.trim().length() > 0)) {
					conditionString = "[" + conditionString + "]";
            }
				 else if (conditionString.trim().length() >= MAX_LEN_STR_TO_DISPLAY) {
					conditionString = "[" + conditionString.substring(0, MAX_LEN_STR_TO_DISPLAY - 3) + DOTS + "]";
            }
          }
			 // If either schema or user-defined parameters are allowed, the right-click icon
			 // variant is chosen.
			 boolean isSchemaAllowed = mappingParam.isSchemaAllowed() || mappingParam.isUserDefinedParamAllowed() ? true : false;

			 /* Replace the "-5" marker with the last-item label */
			 int idx = buffLabel.indexOf("-5");
			 // Only the first occurrence found by indexOf is replaced, and the result feeds both
			 // the tooltip and the cell text.
			 if (idx >= 0) {
			 	buffLabel.replace(idx, idx+2, "");
			 	buffLabel.insert(idx, EditorUtil.LAST_LABEL);
			 }

			// The tooltip is taken before the condition or <new> suffix and the required styling
			// are added.
			tooltipLabel = buffLabel.toString();
			// The condition flag passed here is true exactly when the condition string is
			// non-blank; the bracket wrapping above does not change that.
			setIcon(selectIconForTypeInt(((MappingParam)obj).getType(), isSchemaAllowed, ((MappingParam)obj).isConditionAllowed(), (conditionString == null || conditionString.trim().length() == 0) == false, mappingParam.isEnumType()));

         	 // Non-leaf nodes always show the condition; new leaves show <new> in HTML-escaped
         	 // brackets instead of it; other leaves show the condition after two spaces.
         	 if (leaf == false) {
				setText(buffLabel.toString() + " " + (conditionString == null ? "" : conditionString));
         	 }
         	 else if (leaf ==  true && isParamNew(node,(MappingParam)obj)) {
           		setText(buffLabel.toString() + " &lt;" + newLabel + "&gt;");
         	 }
         	 else {
           		setText(buffLabel.toString() + " " + " " + (conditionString == null ? "" : conditionString));
         	}

            // Required parameters wrap the whole label in bold and append a red asterisk.
            if (((MappingParam)obj).isRequired()) {
               name = getText();
               setText("<html><body><b>" + name +"<font color=\"#FF0000\">"+"*"+"</b><body></html>");
            }
       }
       else if (obj instanceof DefaultMutableTreeNode) {
         name = obj.toString();
      }
      else {
         name = (String)obj;
      }

      this.bSelected = sel;

      // A root parameter of type -1 gets the folder icon in place of the one chosen by
      // selectIconForTypeInt.
      if (node.isRoot()==true && obj instanceof MappingParam &&
          ((MappingParam)obj).getType()==-1) {
         setIcon(m_folderImage);
      }

		setPackgeTreeIcons(node);

		setComponentOrientation(tree.getComponentOrientation());
		// Nodes that are not MappingParam get an empty tooltip.
		setToolTipText(tooltipLabel);

   	// Focus is read from the tree itself rather than from the hasFocus argument.
   	this.hasFocus = tree.hasFocus();

      return this;
    }


      /**
        * Paints the cell background, then the label.
        */
   public void paintComponent(Graphics g) {
	    	Color fColor = bSelected?SystemColor.textHighlight:Color.white;

		Color bkColor;

		// Before the first configuration call, value is null and the cell paints with the default
		// behavior only.
		if ((DefaultMutableTreeNode)value == null) {
			super.paintComponent(g);
			return;
		}

		// Unselected rows draw black on white; selected rows use the system text-highlight colors.
		if (bSelected == false) {
			bkColor = Color.white;
			setForeground(Color.black);
     	}
		else {
			bkColor = BG_COLOR;
			setForeground(FG_COLOR);
		}

		g.setColor(bkColor);
		// The fill runs before super paints, so the icon and text draw on top; the rectangle
		// extends 10 pixels past the width and stops one pixel short of the bottom.
		g.fillRect(0, 0, (this.getWidth() + 10), (this.getHeight() - 1));
       
		super.paintComponent(g);

    }

}
