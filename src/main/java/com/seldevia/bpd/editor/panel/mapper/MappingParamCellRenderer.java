/*
 * Renders each node of the mapping trees from the MappingParam held as its user object, showing an
 * icon chosen by type code and the display name. Parent nodes also show their child count. The
 * constructor loads every icon once from the /images classpath folder.
 * getTreeCellRendererComponent then sets the text and icon in stages, with later stages overriding
 * earlier ones: type icon, then root folder icon, then package icon. It also stores the selection
 * state, which paintComponent reads to fill the cell background before the default painting.
 */
package com.seldevia.bpd.editor.panel.mapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * This is the cell renderer class for the tree items
 * 
 *  
 */
public class MappingParamCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Selection state from the latest getTreeCellRendererComponent call; one renderer instance
	 * paints every row in turn, so paintComponent relies on this being set just before it runs.
	 */
	boolean bSelected;

	Object value;

	Color FG_COLOR = SystemColor.textHighlightText;

	/**
	 * Background fill for selected cells in paintComponent.
	 */
	Color BG_COLOR = SystemColor.textHighlight;

	boolean hasFocus = false;

	JTree tree;

	ImageIcon  boolImageIcon, numberImageIcon ;
	ImageIcon strImageIcon, dateImageIcon, dataImageIcon, idImageIcon;

	private ImageIcon m_folderImage, m_packageImage, m_ballImage, m_contentImage;

	/**
	 * Icons are built once here and reused for every cell rather than loaded for each row.
	 */
	public MappingParamCellRenderer() {
		Image image1 = Toolkit
				.getDefaultToolkit()
				.getImage(
						getClass()
								.getResource("/images/synch_toc_nav.gif"));
		m_folderImage = new ImageIcon(image1);

		Image boolean0 = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "boolean.gif"));
		boolImageIcon = new ImageIcon(boolean0);

		Image image999 = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "123.gif"));
		numberImageIcon = new ImageIcon(image999);

		Image string = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "string.gif"));
		strImageIcon = new ImageIcon(string);

		Image calendar = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "calendar.gif"));
		dateImageIcon = new ImageIcon(calendar);

		Image data = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "data.gif"));
		dataImageIcon = new ImageIcon(data);

		Image ball = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "ball.gif"));
		m_ballImage = new ImageIcon(ball);

		Image package_image = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "package.gif"));
		m_packageImage = new ImageIcon(package_image);

		Image id_image = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "ID.gif"));
		idImageIcon = new ImageIcon(id_image);
		
		Image content_image = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/images/" + "content.gif"));
		m_contentImage = new ImageIcon(content_image);
	}

	private ImageIcon selectIconForTypeInt(int type) {
		// Codes 1 and 5 share the number icon, and any code not listed falls back to the string
		// icon.
		switch (type) {
		case 0:	return boolImageIcon;
		case 5: return numberImageIcon;
		case 1: return numberImageIcon;
		case 3: return idImageIcon;
		case 4: return dateImageIcon;			
		case 6: return dataImageIcon;
		case -2: return m_contentImage;
		case -1:
			return m_ballImage;
		default:
			return strImageIcon;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
	 *      java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean bSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		this.value = value;
		this.tree = tree;
		Object obj = node.getUserObject();
		String powerobject = "";
		if (obj instanceof MappingParam) {
			MappingParam mp = (MappingParam) obj;
			String type = mp.getDisplayName();
			
			setIcon(this.selectIconForTypeInt(mp.getType()));
			// A parent node shows its child count; a node named Order with 3 children reads "Order
			// (3)".
			if (leaf == false)
				setText(type + " (" + node.getChildCount() + ")");
			else
				setText(type);
		}

		this.bSelected = bSelected;

		// A root whose type is -1 replaces the type icon with the folder icon, and
		// setPackgeTreeIcons below may still replace either icon with the package icon.
		if ( node.isRoot()
				&& ((MappingParam) obj).getType() == -1) {
			setIcon(m_folderImage);
		}
		setPackgeTreeIcons(node);

		this.hasFocus = tree.hasFocus();
		return this;

	}

	/**
	 * @param node
	 */
	private void setPackgeTreeIcons(DefaultMutableTreeNode node) {
		// A node gets the package icon when its own display name, or its direct parent's, contains
		// "Packages"; nodes deeper than that keep the icon set earlier.
		if (node == null)
			return;
		Object obj = node.getUserObject();
		MappingParam mp = (MappingParam) obj;
		if (mp == null)
			return;
		if (mp.getDisplayName().indexOf("Packages") > -1) {
			setIcon(m_packageImage);
			return;
		}
		TreeNode parent = node.getParent();

		if (parent == null)
			return;
		Object oo = ((DefaultMutableTreeNode) parent).getUserObject();
		if (oo == null)
			return;
		MappingParam pp = (MappingParam) oo;
		if (pp.getDisplayName().indexOf("Packages") > -1) {
			setIcon(m_packageImage);
			return;
		}
	}

	public void paintComponent(Graphics g) {

		// Selected cells get the highlight background with white text; others get white with the
		// system text color.
		Color bColor = bSelected ? BG_COLOR : Color.white;

		setForeground(bSelected ? Color.white : SystemColor.textText);

		g.setColor(bColor);
		// The background is filled before the default painting draws the icon and text on top; the
		// fill runs 10 pixels past the width and stops one pixel short of the bottom.
		g.fillRect(0, 0, getWidth() + 10, getHeight() - 1);
		super.paintComponent(g);

	}

}
