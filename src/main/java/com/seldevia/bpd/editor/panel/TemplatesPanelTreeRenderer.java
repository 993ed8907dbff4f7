/*
 * Draws each node of a template tree as a label with an icon. The root gets a fixed localized
 * caption, and nodes that allow children are shown as folders named by their String user object.
 * TemplateNode leaves show their template name with an icon chosen by definition state. Selection
 * is not taken from the superclass: the render call stores the flag, and paintComponent fills the
 * background itself before the label is drawn.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.TemplateNode;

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

public class TemplatesPanelTreeRenderer
extends DefaultTreeCellRenderer
{
	boolean bSelected;
	Color BG_COLOR = SystemColor.textHighlight;
	Color FG_COLOR = SystemColor.textHighlightText;

	boolean hasFocus = false;

	ImageIcon   boolImageIcon;
	ImageIcon   numberImageIcon;
	ImageIcon   strImageIcon;
	ImageIcon   dateImageIcon;
	
	private   ImageIcon  m_ballImage;
	private   ImageIcon  m_rootImage;
	private   ImageIcon  m_folderImage;
	private	  ImageIcon  m_actTempGeneric;
	private   ImageIcon  m_actTempValidated;
	private   ImageIcon  m_actTempInstalled;

	public TemplatesPanelTreeRenderer()
	{
		// The font size comes from a resource string and is parsed here, so a non-integer value
		// makes construction throw NumberFormatException.
		setFont(new Font( DfWorkflowEditor.getUnicodeFontName(), 0, Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE"))));
		
		// All icons are loaded once per renderer from the classpath and reused for every cell.
		Image rootImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/synch_toc_nav.gif"));
		m_rootImage = new ImageIcon(rootImg);
		
		Image boolImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/boolean.gif"));
		boolImageIcon = new ImageIcon(boolImg);

		Image numberImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/123.gif"));
		numberImageIcon = new ImageIcon(numberImg);

		Image strImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/string.gif"));
		strImageIcon = new ImageIcon(strImg);
		
		Image dateImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/calendar.gif"));
		dateImageIcon = new ImageIcon(dateImg);

		Image ballImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/ball.gif"));
		m_ballImage = new ImageIcon(ballImage);
		
		Image folderImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/foldermapper.gif"));
		m_folderImage = new ImageIcon(folderImg);
		
		Image tree_ActTemp_Validated_Image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/tree_ActTemp_Validated.gif"));
		m_actTempValidated = new ImageIcon(tree_ActTemp_Validated_Image);
		
		Image tree_ActTemp_Installed_Image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/tree_ActTemp_Installed.gif"));
		m_actTempInstalled = new ImageIcon(tree_ActTemp_Installed_Image);
		
		Image tree_ActTemp_Image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/tree_ActTemp_Draft.gif"));
		m_actTempGeneric = new ImageIcon(tree_ActTemp_Image);
	}

	// This is the only method defined by TreeCellRenderer.  We just
	// reconfigure the label each time we're called.
	// value is for the cell renderer data object (some tree node obj)
	public Component getTreeCellRendererComponent(
						JTree tree, Object value,
						boolean bSelected, boolean bExpanded,
						boolean bLeaf, int row, boolean bHasFocus)
	{
		// Every value must be a DefaultMutableTreeNode; the cast throws otherwise.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)value;
		// display icon and text depending on the node type
		
		Object obj = parent.getUserObject();
		// One renderer label is reused for all cells, so a node matching none of these branches
		// keeps the icon and text of the cell drawn before it.
		if( parent.isRoot() )
		{
			setIcon(m_rootImage);
			setText(DfWorkflowEditor.getResourceString("DF_WF_NAVIGATIONPANEL_ACTIVITY_TEMPLATE_BTN_TEXT"));
		}
		else if( parent.getAllowsChildren() )
		{
    		// Folder nodes must hold a String user object, or this cast throws.
    		String folder = (String)obj;
			setIcon(m_folderImage);
			setText(folder);
		}
		else if( obj instanceof TemplateNode )
		{
			TemplateNode tempInfo = (TemplateNode)obj;
			setText(tempInfo.getTemplateName());
			// 1 = validated, 2 = installed
			if ( tempInfo.getDefinitionState() == DfWorkflowPersistentObject.VALIDATED )
			{
				setIcon(m_actTempValidated);
			}
			else if ( tempInfo.getDefinitionState() == DfWorkflowPersistentObject.INSTALLED )
			{
				setIcon(m_actTempInstalled);
			}
			else
			{
				// Any state other than VALIDATED or INSTALLED gets the draft icon.
				setIcon(m_actTempGeneric);
			}	
		}
		
		// The superclass render method is not called, so this field is what paintComponent uses
		// for the selection look.
		this.bSelected = bSelected;
			
    	this.setComponentOrientation(tree.getComponentOrientation());		
		// Records whether the whole tree has focus, not the per-cell bHasFocus argument.
		hasFocus = tree.hasFocus();
		return this;
	}

	public void paintComponent(Graphics g)
	{
		Color bgColor = (bSelected) ? SystemColor.textHighlight : Color.white;
		Color fgColor = (bSelected) ? Color.white : SystemColor.textText;
		setForeground(fgColor);
		// fill background
		g.setColor(bgColor);
		// Fills a little past the width and one pixel short of the height, then lets the
		// superclass draw icon and text over it in the foreground set above.
		g.fillRect(0, 0, getWidth()+10, getHeight()-1);
		// rest is standard
		super.paintComponent(g);
	}
}
