/*
 * Renders cells of a tree-like table in bold text. Column 0 also carries a plus, minus or blank
 * icon, chosen from the row's expandable and expanded state as reported by the
 * TreeTableAlternateColor passed in at construction.
 */
package com.seldevia.bpd.editor;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TableTreeCellRenderer extends DefaultTableCellRenderer
{
    protected ImageIcon    m_plusImg;
    protected ImageIcon    m_minusImg;
    protected ImageIcon    m_blankImg;
    private TreeTableAlternateColor m_treeTableAlternateColor;

    public TableTreeCellRenderer(TreeTableAlternateColor treeTableAlternateColor, DfWorkflowEditor editor)
    {
        super();
        m_treeTableAlternateColor = treeTableAlternateColor;
        m_plusImg = editor.loadImage("plus.gif");
        m_minusImg = editor.loadImage("minus.gif");
        m_blankImg = editor.loadImage("blankplus.gif");
    }

    // Called by the JTable to get the component rendering a cell;
    // the first column shows the expand/collapse icon of the row
    public Component getTableCellRendererComponent(
                             JTable table, Object value, boolean isSelected,
                               boolean hasFocus, int row, int column) 
    {
        // The superclass call sets colours and font from the table and then calls setValue, so the
        // bold font is derived afresh from the table font on each render.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);        
        // An icon is set in every branch because this single component draws every cell; an
        // expandable, collapsed row gets m_plusImg in column 0 and no icon in the other columns.
        if (column == 0)
            if (m_treeTableAlternateColor.isRowExpandable(row))
                if (m_treeTableAlternateColor.isRowExpanded(row))
                    setIcon(m_minusImg);
                else
                    setIcon(m_plusImg);
            else
                setIcon(m_blankImg);   
        else
            setIcon(null);
        return this;
    }

    public void setValue(Object value)
    {
        setFont(getFont().deriveFont(Font.BOLD));  
        // A null cell value shows as an empty string.
        setText((value == null) ? "" : value.toString());
    }

}
