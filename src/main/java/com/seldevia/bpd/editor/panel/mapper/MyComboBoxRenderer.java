/*
 * Renders combo box entries with the list's selection or normal colors and font, showing a
 * Function by its display name, a String as is and anything else through toString. When a Function
 * row at a real index is selected, its display name becomes the tooltip of the whole list.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bps.functions.Function;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

//This is to show tooltip for combo box items.
class MyComboBoxRenderer extends BasicComboBoxRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		if(isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			if(-1 < index && (value instanceof Function))
				list.setToolTipText(((Function)value).getDisplayName());
		} else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setFont(list.getFont());
		if (value instanceof String){
		    setText(value == null ? "" : (String)value);
		
		}
		else if (value instanceof Function){
		    setText(value == null ? "" : ((Function)value).getDisplayName());
		}
		else {
		    // A null value reaches only this branch, since instanceof is false for null, and
		    // renders as empty text.
		    setText(value == null ? "" : value.toString());
		}
		return this;
	}
	
}
