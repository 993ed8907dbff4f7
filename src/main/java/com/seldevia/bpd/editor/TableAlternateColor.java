/*
 * A JTable that stripes its rows by recolouring each rendered component. Even view rows use the
 * alternate colour, odd rows use the table background and any selected cell uses the highlight
 * colour, always with black text.
 */
package com.seldevia.bpd.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TableAlternateColor extends JTable 
{
    Color m_alternateColor = BPMStyle.TABLE_ALTERNATE_COLOR;
    Color m_alternateColorHL = BPMStyle.TABLE_HIGH_LIGHT;
    
    public TableAlternateColor(TableModel dm)
    {
        super(dm);
    }
    
    /**
     * Every branch sets both colours because renderer components are reused across cells. For
     * example, unselected row 2 gets m_alternateColor, unselected row 3 gets getBackground(), and
     * selected row 3 gets m_alternateColorHL.
     */
    public Component prepareRenderer (TableCellRenderer renderer, int row, int column)
    {
      Component c = super.prepareRenderer (renderer, row, column);
   
      // Even rows get the alternate color when not selected
      if (row % 2 == 0 && !isCellSelected (row, column))
      { 
          c.setBackground (m_alternateColor);
          c.setForeground (Color.black);
      }
      else if (row % 2 == 0 && isCellSelected (row, column))
      { 
          c.setBackground (m_alternateColorHL);
          c.setForeground (Color.black);
      }
      else if (row % 2 != 0 && isCellSelected (row, column))
      { 
          c.setBackground (m_alternateColorHL);
          c.setForeground (Color.black);
      }
      else // If not selected and not even rows
      {
          c.setBackground (getBackground ());
          c.setForeground (Color.black);
      }

      return c;
    }

}
