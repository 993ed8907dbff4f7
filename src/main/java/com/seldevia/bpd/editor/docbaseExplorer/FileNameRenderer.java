/*
 * Renders a table cell as a label with an icon chosen from the row's version label, base type and
 * object type, and paints its own selection highlight. getTableCellRendererComponent stores the
 * selection flag that paintComponent later reads, so the single label is set up again for each
 * cell before it is painted.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileNameRenderer extends JLabel implements TableCellRenderer 
{
	private boolean isSelected;
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		this.isSelected = isSelected;

		// Reads model columns 1, 2 and 6 by position and casts them to String, so a model holding
		// other value types there throws ClassCastException.
		String base_type = (String) table.getModel().getValueAt(row, 1);
		String object_type = (String) table.getModel().getValueAt(row, 2);
		String version_label = (String) table.getModel().getValueAt(row, 6);
		
		Icon thisIcon = IconFactory.getIcon(version_label,base_type,object_type);
		setIcon(thisIcon);
		
		if (value.equals("")) 
		{
			setText(DfWorkflowEditor.getResourceString("DF_WF_UNNAMED_OBJECT_STRING"));
		} 
		else 
		{
			setText((String) value);
		}
		
		return this;
	}

	protected void paintComponent(Graphics g) 
	{
		if (isSelected) 
		{
			//drawing a new background.  setBagroundColor is insufficient
			setForeground(Color.WHITE);
			
			// Fill the background after the icon. 
			
			g.setColor(SystemColor.textHighlight);
			Icon icon = getIcon();
			int startPos = 0;
			if(icon != null) 
			{
				startPos = icon.getIconWidth() + 2;
				
			}
			
			// With a 16-pixel icon the fill starts at x = 18, so the icon stays on the unfilled
			// background.
			g.fillRect(startPos,0,getWidth(),getHeight());
			
			super.paintComponent(g);
		} 
		else 
		{
			setForeground(Color.BLACK);
			super.paintComponent(g);
		}
	}
}
