/*
 * Renders each row of a validation result tree with an icon and label chosen from the node's user
 * object, and paints its own background. getTreeCellRendererComponent stores the cell's value,
 * selection, expansion, leaf and focus flags in fields, picks an icon by the user object's type,
 * and sets the text to that object's toString(). paintComponent later reads the stored value and
 * selection flag to choose the background and text colours, so it relies on the render call having
 * run first.
 */
package com.seldevia.bpd.editor.validation;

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

public class ValidationTreeCellRenderer extends DefaultTreeCellRenderer
{

	// To store icons
	private static ImageIcon m_infoImage, m_errorImage, m_warnImage, m_activityImage;
	private static ImageIcon m_packageImage, m_dataImage, m_processImage;
	/**
	 * Value from the last render call; paintComponent reads it back to find the node.
	 */
	private Object value;
	private boolean isSelected;
	private JTree jTree;
	private boolean isExpanded;
	private boolean isLeaf;
	/**
	 * Fill colour for selected rows in paintComponent.
	 */
	Color BG_COLOR = SystemColor.textHighlight;
	Color FG_COLOR = SystemColor.textHighlightText;

	// Constructor
	public ValidationTreeCellRenderer()
	{
		// Each construction reloads all seven icons from the classpath and replaces the static
		// fields, so every instance shares the most recently loaded set.
		Image img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/validationInfo.png"));
		m_infoImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/validationActivity.gif"));
		m_activityImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/validationError.gif"));
		m_errorImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/validationWarn.png"));
		m_warnImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/package.gif"));
		m_packageImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/data.gif"));
		m_dataImage = new ImageIcon(img);
		img = Toolkit.getDefaultToolkit().getImage(
				this.getClass().getResource("/images/process_16.gif"));
		m_processImage = new ImageIcon(img);
	}

	// Overrriden method
	public Component getTreeCellRendererComponent(JTree pTree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// store variables
		this.jTree = pTree;
		this.value = value;
		this.isSelected = sel;
		this.isExpanded = expanded;
		this.isLeaf = leaf;
		this.hasFocus = hasFocus;

		// set icon
		if (value instanceof javax.swing.tree.DefaultMutableTreeNode)
		{
			Object obj = ((DefaultMutableTreeNode) value).getUserObject();
			// Checks run in this order and the first matching type wins; ActivityNode and
			// SubprocessNode share one icon, and a user object of any other type keeps whatever
			// icon the previous call set.
			if (obj instanceof com.seldevia.bpd.editor.validation.tree.InfoNode)
				setIcon(m_infoImage);
			else
				if ((obj instanceof com.seldevia.bpd.editor.validation.tree.ActivityNode)
						|| (obj instanceof com.seldevia.bpd.editor.validation.tree.SubprocessNode))
					setIcon(m_activityImage);
				else
					if (obj instanceof com.seldevia.bpd.editor.validation.tree.ErrorNode)
						setIcon(m_errorImage);
					else
						if (obj instanceof com.seldevia.bpd.editor.validation.tree.WarningNode)
							setIcon(m_warnImage);
						else
							if (obj instanceof com.seldevia.bpd.editor.validation.tree.ProcessDataNode)
								setIcon(m_packageImage);
							else
								if (obj instanceof com.seldevia.bpd.editor.validation.tree.ProcessDataErrorNode)
									setIcon(m_dataImage);
								else
									if (obj instanceof com.seldevia.bpd.editor.validation.tree.ProcessErrorNode)
										setIcon(m_processImage);

			// set text string
			setText(obj.toString());
		}

		// return this object
		return this;
	} /* end getTreeCellRendererComponent */

	protected void paintComponent(Graphics g)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Before any render call value is null, so the default painting runs without the custom
		// background.
		if (node == null)
		{
			super.paintComponent(g);
			return;
		}
		// Leaf status is read from the node itself here rather than from the stored flag.
		Object obj = node.getUserObject();
		boolean isLeaf = node.isLeaf();

		// if node is not selected set white as background color
		Color col = isSelected ? SystemColor.textHighlight : Color.white;

		// Leaf and non-leaf nodes end up with the same colours: selected gives BG_COLOR with white
		// text, unselected gives white with black text.
		if (!isLeaf)
		{
			if (!isSelected)
			{
				col = Color.white;
				this.setForeground(Color.black);
			}
			else
			{
				col = BG_COLOR;
				this.setForeground(Color.white);
			}
		}

		if (isLeaf && !isSelected)
		{
			col = Color.white;
			this.setForeground(Color.black);
		}

		if (node.isLeaf() && isSelected)
		{
			col = BG_COLOR;
			this.setForeground(Color.white);
		}

		g.setColor(col);
		// Fills from the origin to ten pixels past the width and one pixel short of the height,
		// before the superclass draws icon and text on top.
		g.fillRect(0, 0, getWidth() + 10, getHeight() - 1);

		super.paintComponent(g);
	} /* end paintComponent */
} /* end ValidationTreeCellRenderer class */
