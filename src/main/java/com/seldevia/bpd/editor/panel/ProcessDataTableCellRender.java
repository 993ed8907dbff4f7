/*
 * Renders table cells as the default renderer does, except that Date values are shown as localized
 * date-time text in a new label.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.LocaleFormatUtil;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ProcessDataTableCellRender extends DefaultTableCellRenderer
{
   public ProcessDataTableCellRender()
   {
   }

   /**
    * p2 and p3 are the selected and focus flags, and p4 and p5 are the row and column. A Date gets
    * a fresh JLabel, so the colors and border that super applied to this renderer do not carry
    * over to it, while other values go through super a second time.
    */
   public Component getTableCellRendererComponent(JTable table,Object value,boolean p2,boolean p3,int p4,int p5)
   {
       super.getTableCellRendererComponent(table,value,p2,p3,p4,p5);
       if(value instanceof Date)
       {
           Date dt = (Date)value;

           // Dates are shown in the user's locale format
           String dateTimeStr = LocaleFormatUtil.getLocalizedDateTimeString(dt);
           return new JLabel(dateTimeStr);
       }
       return super.getTableCellRendererComponent(table,value,p2,p3,p4,p5);
   }
}
