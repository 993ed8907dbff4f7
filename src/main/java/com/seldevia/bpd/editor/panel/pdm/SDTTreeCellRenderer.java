/*
 * Draws each cell of the structured data type tree with one reused label:
 * getTreeCellRendererComponent picks an icon and text from the node's user object and records the
 * selection state, and paintComponent then fills the background itself before the label paints its
 * icon and text. Icons are loaded once in the constructor from classpath images. Categories are
 * shown with a root or category icon depending on whether the node is the tree root. Attributes
 * get an icon chosen from their primitive type.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class SDTTreeCellRenderer extends JLabel  implements TreeCellRenderer 
{
	/**
	 * Set on every render call and read by paintComponent to choose the highlight or white
	 * background.
	 */
	boolean bSelected;
	Color BG_COLOR = SystemColor.textHighlight;
	Color FG_COLOR = SystemColor.textHighlightText;
	boolean hasFocus = false;
	
	private ImageIcon m_sdtImage;
	private ImageIcon m_groupImage;
	private ImageIcon m_rootImage;
	private ImageIcon m_catImage;
	ImageIcon  boolImageIcon;
	ImageIcon  numberImageIcon;
	ImageIcon  strImageIcon;
	ImageIcon  dateImageIcon;
	
	SDTTreeCellRenderer()
	{
		super();
		
		// slightly smaller font than the default
		Font font = this.getFont();
		// Keeps the current style and takes one point off the size, so a 12-point default becomes
		// 11.
		this.setFont(font.deriveFont(font.getStyle(),  font.getSize()-1));
		
		//images/tree_SDT_Root_16.gif
		Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/tree_SDT_Root_16.gif"));
		m_rootImage = new ImageIcon(img);
		//images/tree_SDT_Category_16.gif
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/tree_SDT_Category_16.gif"));
		m_catImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/boolean.gif"));
		boolImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/123.gif"));
		numberImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/string.gif"));
		strImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/calendar.gif"));
		dateImageIcon = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/tree_DataGroup_16.gif"));
		m_groupImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/images/tree_SDT_16.gif"));
		m_sdtImage = new ImageIcon(img);
	}
	
	/**
	 * BOOLEAN maps to the boolean icon and DATE to the calendar. INT and FLOAT share the number
	 * icon, and any other type falls back to the string icon.
	 */
	private ImageIcon selectIconForType(IDfPrimitiveType type) {
		if (IDfPrimitiveType.BOOLEAN.equals(type))
			return this.boolImageIcon;
		if (IDfPrimitiveType.DATE.equals(type))
			return this.dateImageIcon;
		if (IDfPrimitiveType.INT.equals(type))
			return this.numberImageIcon;
		if (IDfPrimitiveType.FLOAT.equals(type))
			return this.numberImageIcon;
		return this.strImageIcon;
		
	}

	/**
	 * The same label is returned for every cell, so each branch must set both icon and text. A
	 * user object that matches none of the branches keeps whatever icon and text the previously
	 * rendered cell left behind.
	 */
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) value;
		
		Object  tmpObj = node.getUserObject();
		
		if( tmpObj instanceof SDTNode )
		{
			// SHOW Node icon
			IDfStructuredDataType type = ( ( SDTNode) tmpObj).getSDT();
			this.setIcon( m_sdtImage );
			
			String displayName = "";
			if( type != null ){
				displayName = type.getDisplayName();
				if( displayName == null || displayName.trim().length() == 0 ) 
					displayName = type.getName();
			}
			this.setText( displayName );
		}
		else
		if( tmpObj instanceof PDMCategoryNode )
		{
			PDMCategoryNode cat = ( PDMCategoryNode ) tmpObj;
			String name = cat.getCategoryName();
			// Only the tree's root category gets the root icon. Any deeper category node gets the
			// category icon.
			if( node.isRoot() ){
				this.setIcon( m_rootImage );
			}else{
				this.setIcon( m_catImage );
			}
			this.setText( name );
		}
		else
			if( tmpObj instanceof SDTNameNode )
			{
				// SHOW Node icon
				SDTNameNode typeName = (SDTNameNode )tmpObj;
				this.setIcon( m_sdtImage );
				
				String displayName = "";
				// As in the type branch, a blank display name falls back to the name.
				if( typeName != null ){
					displayName = typeName.getDisplayName();
					if( displayName == null || displayName.trim().length() == 0 ) 
						displayName = typeName.getName();
				}
				this.setText( displayName );
			}
			else
			if( tmpObj instanceof UIGroupNode )
			{
				UIGroupNode groupNode = ( UIGroupNode ) tmpObj;
				this.setIcon( m_groupImage );
				this.setText( groupNode.getGroupName() );
			}
			else if (tmpObj instanceof AttributeNode) {
				AttributeNode attribute   = ( AttributeNode ) tmpObj;
				IDfStructuredDataTypeAttribute tmpAttr = (attribute).getSDTAttribute();
				// The attribute's primitive type alone decides the icon; see selectIconForType.
				ImageIcon tmpImage = selectIconForType(tmpAttr.getType());
				this.setIcon( tmpImage );
				
				String displayName = "";
				if( attribute != null ){
					displayName = tmpAttr.getDisplayName();
					if( displayName == null || displayName.trim().length() == 0 ) 
						displayName =  tmpAttr.getName();
				}
				this.setText( displayName );
			}
		
		this.bSelected = sel;
		
		this.setComponentOrientation(tree.getComponentOrientation());
		
		// Stores whether the tree as a whole has focus, taken from the tree rather than from the
		// hasFocus parameter.
		this.hasFocus = tree.hasFocus();
		
		return this;
	}
	
	/**
	 * A JLabel is not opaque by default, so without this fill the selection highlight would never
	 * appear behind the cell.
	 */
	@Override
	public void paintComponent( Graphics g )
	{
		Color bColor = bSelected ? SystemColor.textHighlight : Color.white;
		
		// The foreground is set here at paint time, so the text colour always matches the
		// background just chosen.
		setForeground( bSelected ? Color.white: SystemColor.textText );
		
		g.setColor( bColor );
		// Fills the rectangle before super.paintComponent, so the icon and text are drawn on top
		// of it.
		g.fillRect( 0, 0, this.getWidth() + 10, this.getHeight() - 1 );
		
		super.paintComponent( g );
	}
}
