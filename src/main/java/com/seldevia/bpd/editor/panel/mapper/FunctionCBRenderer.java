/*
 * Draws list entries on one reused label with a font two sizes smaller than the default: a
 * Function shows its display name, and any other value shows as its String text.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bps.functions.Function;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FunctionCBRenderer extends JLabel implements ListCellRenderer {
    FunctionCBRenderer() {
        super();
			Font font = getFont();
			int style = font.getStyle();
			int size = font.getSize()-2;
			Font f1 = font.deriveFont(style,size);
            setFont(f1);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if(value instanceof Function){
            setText(((Function)value).getDisplayName());
        }
        else{
            // Values that are not a Function must be Strings or null; any other type throws
            // ClassCastException here.
            setText((String)value);
        }
                
        return this;
    }
  }
