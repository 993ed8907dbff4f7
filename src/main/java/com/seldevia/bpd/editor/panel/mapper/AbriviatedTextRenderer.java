/*
 * Renders the cells of a two-column mapping table. Long slash-leading source paths in column 0 are
 * shortened, and every other column shows empty text. Rows are striped: unselected even rows use
 * the alternate colour, selected cells use the highlight colour, and the rest use the table
 * background. The foreground is always black. Colours are applied after the default renderer has
 * prepared the label, so they override its selection colouring.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.BPMStyle;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class AbriviatedTextRenderer extends DefaultTableCellRenderer
{

    /**
     * The stripe colour and the selection colour are read once from BPMStyle in the constructor.
     */
    Color m_alternateColor;
    Color m_alternateColorHL;

    AbriviatedTextRenderer()
    {
        m_alternateColor = BPMStyle.TABLE_ALTERNATE_COLOR;
        m_alternateColorHL = BPMStyle.TABLE_HIGH_LIGHT;
    }

    public Component getTableCellRendererComponent(JTable table, Object text, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        Component component = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        component = setColors(table, row, column, component, text);
        return component;
    }

    private Component setColors(JTable table, int row, int col, Component comp, Object text)
    {
        // The default renderer returns a JLabel, so the cast holds, and the text is replaced after
        // the base class has already set it.
        JLabel editorComp = (JLabel) comp;
        editorComp.setText(formatColumnText(col, text));

        // Selection is checked per cell, so a selected cell gets the highlight colour whichever
        // row parity it has.
        if (row % 2 == 0 && !table.isCellSelected(row, col))
        {
            comp.setBackground(m_alternateColor);
            comp.setForeground(Color.black);
        }
        else if (row % 2 == 0 && table.isCellSelected(row, col))
        {
            // Cell is selected
            comp.setBackground(m_alternateColorHL);
            comp.setForeground(Color.black);
        }
        else if (row % 2 != 0 && table.isCellSelected(row, col))
        {
            // Cell is selected
            comp.setBackground(m_alternateColorHL);
            comp.setForeground(Color.black);
        }
        else
        {
            // Use default background for non-alternate rows
            comp.setBackground(table.getBackground());
            comp.setForeground(Color.black);
        }

        return comp;
    }

    /**
     * Column value formatter
     */
    private String formatColumnText(int col, Object text)
    {
        if (col == 0)
        {
            // Source column
            String sourcePathStr = (String) text;

            // non Process Data String to be abbreviated in Process Builder
            int len = sourcePathStr.length();
            StringBuffer c = new StringBuffer();
            // Example: a 100-character path starting with "/" becomes its first 30 characters, the
            // 9-character "  . . .  " and its last 40 characters, 79 characters in all. Paths of
            // 90 characters or fewer, or ones without a leading slash, are shown in full.
            if (text.toString().startsWith("/") && len > 90)
            {
                String tail = "  . . .  "
                    + sourcePathStr.substring(sourcePathStr.length() - 40, sourcePathStr.length());

                c.append(sourcePathStr.substring(0, 30));
                c.append(tail);
                return c.toString();
            }
            else
            {
                return sourcePathStr;
            }
        }

        else
        {
            // Target column
            return "";
        }

    }

}
