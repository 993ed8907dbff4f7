/*
 * Renders each row of the process data tree as an icon plus plain or HTML text, and paints the
 * row's background and text colours. getTreeCellRendererComponent stores the row's node and flags
 * in fields, picks an icon through the static selectIconForTypeInt table and builds the text. When
 * the renderer was built with isDebug set, it adds an attach, edit or view-content link to
 * package, attachment-folder and data rows. paintComponent later reads the stored node and
 * selection flag to choose colours, so it relies on getTreeCellRendererComponent having run first
 * for the same row.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.debug.tree.AttachmentNode;
import com.seldevia.bpd.editor.debug.tree.DataNodeItem;
import com.seldevia.bpd.editor.debug.tree.PackageNode;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.util.FontManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The <code>ProcessDataTreeCellRenderer</code> is an extension of the
 * <code>DefaultTreeCellRenderer</code>. It specifies the Icon to use for
 * each node and what text goes in the representation for that node. Leaf
 * items that are not editable are GRAYED out, while the Attachments and
 * Packages nodes may need "edit" links displayed.
 */
public class ProcessDataTreeCellRenderer extends DefaultTreeCellRenderer
{

	/**
	 * Icons are static and shared by all instances, and only the constructor assigns them, so
	 * selectIconForTypeInt returns null for every type until at least one renderer has been built.
	 */
	static ImageIcon boolImageIcon;
    static ImageIcon numberImageIcon;
    static ImageIcon strImageIcon;
    static ImageIcon dateImageIcon;
    static ImageIcon dataImageIcon;
	static ImageIcon idImageIcon;
	private static ImageIcon m_folderImage;
	private static ImageIcon m_packageImage;
	private static ImageIcon m_ballImage;
	private static ImageIcon m_contentImage;

	/**
	 * Row state is copied in by getTreeCellRendererComponent so that paintComponent, which Swing
	 * calls afterwards with only a Graphics, can tell which node it is drawing and whether it is
	 * selected.
	 */
	private Object value;
	private boolean isSelected;
	private JTree jTree;
	private boolean isExpanded;
	private boolean isLeaf;
	private boolean editable;

	/**
	 * Fill colour that paintComponent uses for a selected leaf row.
	 */
	private Color BG_COLOR = SystemColor.textHighlight;
	private Color FG_COLOR = SystemColor.textHighlightText;

	/**
	 * When true, a package that already has a component gets an edit link; when false, only
	 * unattached packages get a link, the attach link.
	 */
	private boolean allowReattach = false;

    /**
     * The link labels are looked up once, when the class loads, from the editor's resource
     * strings.
     */
    private static final String ATTACH_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_PACKAGE_ATTACH_LABEL");
    private static final String EDIT_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_PACKAGE_EDIT_LABEL");
    private static final String VIEW_CONTENT_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_VIEW_CONTENT_LABEL");

    public ProcessDataTreeCellRenderer (boolean allowReattach, boolean isDebug)
    {
		this.allowReattach = allowReattach;
		// Renderer-wide flag that decides whether any link is appended to the text; it is separate
		// from each ProcessDataTreeItem's own editable flag, which only affects colouring.
		editable = isDebug;

		// Each icon is resolved from the classpath under /images and wrapped in an ImageIcon; all
		// ten static icons are reassigned on every construction.
		java.net.URL imgURL = getClass().getResource("/images/synch_toc_nav.gif");
		Image image = Toolkit.getDefaultToolkit().getImage(imgURL);
		m_folderImage = new ImageIcon(image);

		imgURL = getClass().getResource("/images/boolean.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        boolImageIcon = new ImageIcon(image);

		imgURL = getClass().getResource("/images/123.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
    	numberImageIcon = new ImageIcon(image);

		imgURL = getClass().getResource("/images/string.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        strImageIcon = new ImageIcon(image);

		imgURL = getClass().getResource("/images/calendar.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        dateImageIcon = new ImageIcon(image);

		imgURL = getClass().getResource("/images/data.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        dataImageIcon = new ImageIcon(image);

        imgURL = getClass().getResource("/images/" + "ball.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        m_ballImage = new ImageIcon(image);

        imgURL = getClass().getResource("/images/" + "package.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        m_packageImage = new ImageIcon(image);

		imgURL = getClass().getResource("/images/" + "ID.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        idImageIcon = new ImageIcon(image);

        imgURL = getClass().getResource("/images/" + "content.gif");
        image = Toolkit.getDefaultToolkit().getImage(imgURL);
        m_contentImage = new ImageIcon(image);
	}

	 /**
	  * Overriden method from TreeCellRenderer interface.
	  * Returns JLabel that displays the value for the given cell in the tree.
	  * Changes this renderer to reflect the state of the selected node that is being rendered.
	  *
	  * @param jTree JTree
	  * @param value Object
	  * @param isSelected boolean
	  * @param isExpanded boolean
	  * @param isLeaf boolean
	  * @param row int
	  * @param hasFocus boolean
	  * @return Component
	  */
	 public Component getTreeCellRendererComponent (JTree jTree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus)
	 {
		 // The arguments are kept in fields because paintComponent needs them; hasFocus is the
		 // field inherited from DefaultTreeCellRenderer.
		 this.jTree = jTree;
		 this.value = value;
		 this.isSelected = isSelected;
		 this.isExpanded = isExpanded;
	   	 this.isLeaf = isLeaf;
		 this.hasFocus = hasFocus;

		 // If value is not a DefaultMutableTreeNode, or its user object matches none of the four
		 // kinds below, the icon and text stay as they were set for the previously rendered row,
		 // since the same component is reused for every row.
		 if (value instanceof javax.swing.tree.DefaultMutableTreeNode)
		 {
			 DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			 Object userObject = node.getUserObject();

			 if (userObject instanceof ProcessDataTreeItem)
			 {
                 ProcessDataTreeItem nodeItem = (ProcessDataTreeItem) node.getUserObject();
                 String name = nodeItem.getName();

			    int type = nodeItem.getType();

                setNodeIcon(type);

			    // Any type except -1 renders as name, separator and value. For example, name
			    // count, type 1 and value 5 give "count = 5", while a type -3 item with the same
			    // name and value gives "count5"; a null value leaves only the name and separator.
			    if (type != -1)
			    {
 				    StringBuilder displayString = new StringBuilder();

          			displayString.append(name);

				    // packages get no " = " separator
				    if (type != -3)
				    {
						displayString.append(" = ");
					}

					String itemValue = nodeItem.getValue();
					if (itemValue!= null)
				    {
				    	displayString.append(itemValue.toString());
				    }

				    setText(displayString.toString());
                } else
                if (name.equals("Attachments"))
                {
                	StringBuilder s = new StringBuilder();

                	s.append("<html><body bgcolor=\"#FFFFFF\" text=\"#000000\">");
					s.append("Attachments ");
					if (editable)
					{
      					s.append("<b><a href=\"\">" + ATTACH_LABEL + "</a></b>");
					}
					s.append("</html></body>");
                	setText(s.toString());
                }
                else
				{
                	setText(nodeItem.toString());
				}
			 }

			 else if (userObject instanceof PackageNode)
			 {
                // Package rows always use the -3 icon, whatever the package holds.
                setNodeIcon(-3);

                ProcessPackage processPackage = ((PackageNode)userObject).getPackageObject();

               	StringBuilder s = new StringBuilder();

            	s.append("<html><body>");
            	try
            	{
			      	s.append(processPackage.getPackageName());
    	         	s.append(" (" + processPackage.getPackageType() + ") ");
			      	if (editable)
					{
                    	// Only the first component id is checked: a null or null-valued id counts
                    	// as nothing attached and yields the attach link, otherwise the edit link
                    	// appears only when allowReattach is set.
                    	IDfId compId = processPackage.getComponentId(0);
                    	if (compId == null || compId.isNull())
                    	{
                        	s.append("<b><a href=\"\">" + ATTACH_LABEL + "</a></b>");
                    	}
                    	else
                    	if (allowReattach)
                    	{
                        	s.append("<b><a href=\"\">" + EDIT_LABEL + "</a></b>");
                    	}
                	}
                }
                catch (DfException e)
              	{
					// On a DfException the label keeps whatever was appended before the failure
					// and is still set below.
					e.printStackTrace();
			 	}
				s.append("</html></body>");

				setText(s.toString());
			 }
			 else if (userObject instanceof AttachmentNode)
			 {
			 	AttachmentNode node1 = (AttachmentNode)userObject;
                // Attachment rows use the -1 icon and the node's own toString as plain text.
                setNodeIcon(-1);
                setText(node1.toString());
			 }
			 else if (userObject instanceof DataNodeItem)
			 {
			 	DataNodeItem node1 = (DataNodeItem)userObject;
                // Data rows use the 6 icon; in debug mode a bold view-content link follows the
                // text.
                setNodeIcon(6);
                StringBuilder s = new StringBuilder();

            	s.append("<html><body>");
				s.append(node1.toString());

				if (editable)
				{
					s.append("<b>");
					s.append(" <a href=\"\">" + VIEW_CONTENT_LABEL + "</a></b>");
				}
				s.append("</html></body>");
				setText(s.toString());
			 }
		}
		// This runs for every row, whatever its kind: the font is the FontManager default restyled
		// to the tree font's current style, so a bold tree font gives a bold default font.
		int style = jTree.getFont().getStyle();

		Font f = FontManager.getDefaultFont();
		Font fontToUse = f.deriveFont(style);

		this.setFont(fontToUse);

	 	return this;
	}

	/**
	 * Utility method to set the Icon based on the type
	 * @param type int
	 */
	private void setNodeIcon (int type)
	{ setIcon(selectIconForTypeInt(type)); }

	/**
	 * 1 and 5 both give numberImageIcon, and any code not listed, such as 2, falls through to
	 * strImageIcon.
	 */
	public static ImageIcon selectIconForTypeInt (int type)
	{

        switch (type)
		{
            case 0:
                return boolImageIcon;
            case 1:
                return numberImageIcon;
            case 4:
                return dateImageIcon;
            case 6:
                return dataImageIcon;
			case 3:
                return idImageIcon;
			case -3:
				return m_packageImage;
			case -2:
                return m_contentImage;
            case -1:
                return m_ballImage;
            case 5:
            	return numberImageIcon;
            default:
                return strImageIcon;
        }
    }
	  /**
	 * Overriden method from JComponent used to first paint the interface.
	 *
	 * @param g Graphics
	 */
	protected void paintComponent (Graphics g)
	{
		// Reads the node stored by the last getTreeCellRendererComponent call; before any such
		// call it is null and only the default painting is done.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		if (node == null)
		{
			super.paintComponent(g);
			return;
		}

		Object userObject = node.getUserObject();

		// Folder rows are recognised by exact display name, so any ProcessDataTreeItem named
		// Attachments, Variables or Packages is coloured the same way.
		boolean isPackageNode = userObject instanceof PackageNode;
		boolean isAttachmentNode = (userObject instanceof ProcessDataTreeItem) &&
									((ProcessDataTreeItem) userObject).getName().equals("Attachments");
		boolean isVariablesNode = (userObject instanceof ProcessDataTreeItem) &&
									((ProcessDataTreeItem) userObject).getName().equals("Variables");
		boolean isPackagesNode = (userObject instanceof ProcessDataTreeItem) &&
									((ProcessDataTreeItem) userObject).getName().equals("Packages");
		boolean isDataNode = (userObject instanceof DataNodeItem);
		// Only ProcessDataTreeItem rows carry an editable flag; every other kind keeps false here,
		// so an unselected AttachmentNode leaf is drawn gray below.
		boolean isEditable = false;

		if (userObject instanceof ProcessDataTreeItem)
		{
			ProcessDataTreeItem item = (ProcessDataTreeItem) userObject;
			isEditable = item.isEditable();
		}

		boolean isleaf = node.isLeaf();

		// Folder, package and data rows are always drawn black on white, whatever the selection
		// state.
		if (isPackageNode || isPackagesNode || isVariablesNode || isAttachmentNode || isDataNode)
		{
			//these nodes are never shown as selected.
			Color bg = Color.white;
			setForeground(Color.black);
			setBackground(bg);

			//color the padding between node and text.
			g.setColor(bg);

			super.paintComponent(g);
			return;
		}

		//get the color to paint the background color.
		Color bgColor = (isSelected) ? SystemColor.textHighlight : Color.white;

		//handle the top level node of map or set.
		if (! isleaf)
		{
			// Non-leaf rows, such as the top node of a map or set value, are black on white even
			// when selected.
			bgColor = Color.white;
			setForeground(Color.black);
		 }

		//unselected leaf nodes that are not editable are grayed out.
		if (isleaf && !(isSelected))
		{
			// On unselected leaves, gray text marks a read-only value and black an editable one.
			bgColor = Color.white;

			if ((! isEditable) && (! (isPackagesNode || isVariablesNode || isAttachmentNode || isPackageNode)))
			{
				setForeground(Color.gray);
			}
			else
			{
				//display all in black to indicate is editable
				//unless it is the packages or variables then these should always be black
				setForeground(Color.black);
			}
		}

		// Selected leaves other than the named folders and packages get the BG_COLOR fill with
		// white text.
		if ((node.isLeaf()) && (isSelected))
		{
			if ((isPackageNode) || (isAttachmentNode) || (isVariablesNode))
			{
                bgColor = Color.white;
				setForeground(Color.black);
			}
			else
			{
				bgColor = BG_COLOR;
				setForeground(Color.white);
			}
		}

		//color the padding between node and text.
		g.setColor(bgColor);

		//paint the rect
		int width 	= getWidth() + 10;
		// The fill is drawn before the default painting, 10 pixels wider and 1 pixel shorter than
		// the component; a 120 by 18 cell gets a 130 by 17 rectangle.
		int height	= getHeight() - 1;
		g.fillRect (0, 0, width, height);
		super.paintComponent(g);
	}
}
