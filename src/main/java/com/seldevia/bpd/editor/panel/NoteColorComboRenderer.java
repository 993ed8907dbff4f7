package com.seldevia.bpd.editor.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows the Color items of a note's color combo boxes as swatches filled with the color. A
 * selected item gets a border in the list's selection color.
 */
public class NoteColorComboRenderer extends JLabel implements ListCellRenderer
{
    public NoteColorComboRenderer()
    {
        setOpaque(true);
        setPreferredSize(new Dimension(40, 16));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        setText(" ");
        if (value instanceof Color)
        {
            Color color = (Color) value;
            setBackground(color);
            setToolTipText(color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
        }
        else
        {
            setBackground(list.getBackground());
            setText(value == null ? " " : value.toString());
        }
        Color borderColor = isSelected ? list.getSelectionBackground() : list.getBackground();
        setBorder(BorderFactory.createLineBorder(borderColor, 2));
        return this;
    }
}
