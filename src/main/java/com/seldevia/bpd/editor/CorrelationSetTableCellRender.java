package com.seldevia.bpd.editor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders column 2 as an "Edit" link and leaves every other column to the default renderer.
 */
public class CorrelationSetTableCellRender extends DefaultTableCellRenderer {

	// Edit column number
	private static final int EDIT_COL = 2;

	public Component getTableCellRendererComponent(JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		// This first call runs for every column. For other columns the renderer is configured a
		// second time by the return call below, and the Edit column gets a new link on each paint.
		super.getTableCellRendererComponent(table,
				value,
				isSelected,
				hasFocus,
				row,
				column);

		// Return an edit link for the edit column.
		if ( column == EDIT_COL)
			return new EditHyperLink("Edit");

		// The super class renders all other columns.
		return super.getTableCellRendererComponent(table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
	}
}
