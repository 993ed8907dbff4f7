/*
 * List renderer that shows event-type strings as display labels. Swing's default rendering runs
 * first. Then, for non-blank values, the text is replaced by the label chosen in getRendTag, so
 * null or blank entries keep the default text.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.IBPDConstants;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class EventTypeCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
        if ( null != value && ( ( String )value ).trim().length() > 0 ) {
            setText( this.getRendTag( value ) );
        }
        return this;
    }

    /**
     * Returns the label constant for a known event key, or an empty string for null, non-String or
     * unrecognised input.
     */
    private String getRendTag( Object i_object ) {

        if ( null == i_object || !( i_object instanceof String ) ) {
            return "";
        }
        else { // object is not null and it is a String
            String rendEquivalent = "";
            String value = ( String )i_object;
            // Only exact, case-sensitive matches count. A value outside these five maps to an
            // empty string, so its cell shows no text.
            if ( value.equals( "dm_changedactivityinstancestate" ) ) {
                rendEquivalent = IBPDConstants.s_eventChangedActInstanceState_REND;
            } 
            else if ( value.equals( "dm_delegatedworkitem" ) ) {
                rendEquivalent = IBPDConstants.s_eventDelegatedWorkitem_REND;
            } 
            else if ( value.equals( "dm_startedworkitem" ) ) {
                rendEquivalent = IBPDConstants.s_eventStartedWorkitem_REND;
            } 
            else if ( value.equals( "Pre Timer Expires" ) ) {
                rendEquivalent = IBPDConstants.s_eventPreTimerExpires_REND;
            } 
            else if ( value.equals( "Post Timer Expires" ) ) {
                rendEquivalent = IBPDConstants.s_eventPostTimerExpires_REND;
            }

            return rendEquivalent;
        }
    }
}
