package com.seldevia.bpd.editor.panel.mapper;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box whose drop-down list is as wide as its widest item, while the box itself keeps the
 * width of its prototype value. Used for the mapper's function list, whose names are long.
 */
public class WideComboBox extends JComboBox
{
    /**
     * True while the popup asks for the size, so getSize reports the wider width.
     */
    private boolean layingOut = false;

    public WideComboBox()
    {
        super();
    }

    public void doLayout()
    {
        try
        {
            layingOut = true;
            super.doLayout();
        }
        finally
        {
            layingOut = false;
        }
    }

    /**
     * The popup takes its width from the combo box's size; while it lays out, the width of the
     * widest item is reported instead when that is larger.
     */
    public Dimension getSize()
    {
        Dimension dim = super.getSize();
        if (!layingOut)
        {
            int widest = getPreferredSizeOfItems();
            dim.width = Math.max(dim.width, widest);
        }
        return dim;
    }

    private int getPreferredSizeOfItems()
    {
        Object prototype = getPrototypeDisplayValue();
        try
        {
            setPrototypeDisplayValue(null);
            return super.getPreferredSize().width;
        }
        finally
        {
            setPrototypeDisplayValue(prototype);
        }
    }
}
