/*
 * Renders the cells of the two-column event/email-template table. The event column turns stored
 * event keys into display text from IBPDConstants, and an empty cell in either column shows a
 * localized click prompt. EmailTemplatePanel installs one instance on both columns; each call
 * starts from the super call, which resets the text from the cell's value before any override.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.IBPDConstants;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
  * Custom cell renderer for the email template table in the template panel.
  * Shows readable event names and prompts for empty cells. 
  */
class EMailTemplateCellRender extends DefaultTableCellRenderer
{
	/*----------------------------------------------------------------------*
	 * 							Constructor									* 
	 -----------------------------------------------------------------------*/    
	
    public EMailTemplateCellRender()
    {
    }
    
    /** Overridden method */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {
        // Sets colors, focus border and the value's default text first; the setText calls below
        // only override that text.
        super.getTableCellRendererComponent	(table, value, isSelected, hasFocus,row, column);
        // Non-null values in column 0 must be Strings, since they are cast before the length
        // check.
        if(column == 0 && (value == null || ((String)value).trim().length() == 0))
        {
        	setText(DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATION_TABLE_CLICK_TO_SELECT"));
        }
        else if(column == 0 && value != null && ((String)value).trim().length() > 0)
        {
        	// Based on the rend value render the correct event name
        	setText(getRendTag(value));
        }
        // A non-empty template cell keeps the name already set by the super call.
        if(column == 1 && (value == null || ((String)value).trim().length() == 0))
        {
        	setText(DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATION_TABLE_CLICK_TO_EDIT"));
        }
        return this;
    }
    
    /**
     * Maps the five known event keys to their display constants; any other value yields an empty
     * string, so an unknown key renders as a blank cell. For example, "dm_startedworkitem" returns
     * s_eventStartedWorkitem_REND.
     */
    private String getRendTag(Object value)
    {
    	if(value != null && (value instanceof String))
		{
			String strValue = (String)value ;
			if(strValue.equals("dm_changedactivityinstancestate"))
			{
				return IBPDConstants.s_eventChangedActInstanceState_REND ;
			}
			else if(strValue.equals("dm_delegatedworkitem"))
			{
				return IBPDConstants.s_eventDelegatedWorkitem_REND ;
				
			}
			else if(strValue.equals("dm_startedworkitem"))
			{
				return IBPDConstants.s_eventStartedWorkitem_REND ;
			}
			else if(strValue.equals("Pre Timer Expires"))
			{
				return IBPDConstants.s_eventPreTimerExpires_REND ;
			}
			else if(strValue.equals("Post Timer Expires"))
			{
				return IBPDConstants.s_eventPostTimerExpires_REND ;
			}
		}
		return "" ;
    }
}
